/*
 * Lets the user rate and comment on one order detail, whose ID is taken from BimpImage.detailid
 * and loaded from SQLite to fill the goods summary views. Three sub-rating bars are averaged into
 * the ztpj bar. Photos are gathered in the shared BimpImage.tempSelectBitmap list, either from the
 * camera through onActivityResult or from ActAlbumList, and are shown in a grid that onRestart
 * refreshes. Submitting runs on a cached pool thread: it uploads each photo, posts the ratings,
 * text and file IDs, saves the returned order and finishes the activity on the UI thread.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.BimpImage;
import com.calvevo.fengcc.adapter.ImageGridAdapter;
import com.calvevo.fengcc.adapter.ImageItem;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.OrderDetail;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.biz.ImageManage;
import com.calvevo.fengcc.common.CompressPic;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.StringHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.common.Toast;
import com.calvevo.fengcc.common.Utils;
import com.calvevo.fengcc.database.SQLiteOper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项 目 名 称：FengCC    
 * 类 名 称：ActCommentOrder    
 * 类 描 述：发表评论界面
 */
public class ActCommentOrder extends Activity {
	private static String TAG = "ActCommentOrder";
    public final static String ORDER_DETAIL_ID = "ORDER_DETAIL_ID";
    
	private Button btnTop;
	private Button btnsubmitcomment;

	private TextView detailgoodsname, detailgoodsprice, detailtoallmoney;
	private TextView detailnumber, detailcosttime;
	
	private TextView showxin;
	private TextView txtcomment;
	private ImageView detailgoodslogo;
	
	private RatingBar ratingbarztpj;
	private RatingBar ratingbarfwtd;
	private RatingBar ratingbardmhj;
	private RatingBar ratingbarsgzl;
	
	/**
	 * Working copies of the four ratings; submit re-reads all of them from the bars before
	 * sending.
	 */
	private float ztpj, fwtd, dmhj, sgzl;

	private View parentView;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;

	private GridView noScrollgridview;
	private ImageGridAdapter adapter;
	private final static int TAKE_PICTURE = 1;
	/**
	 * Decoded again from the add-picture drawable on every onCreate.
	 */
	public static Bitmap bimap ;
	
	private OrderDetail orderDetail = null;
	
	/**
	 * Stays empty until photo() runs; onActivityResult checks its length before reading the file.
	 */
	private String photoName = "";
    public Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
		// The inflated root is kept because the photo popup is shown anchored to it.
		parentView = getLayoutInflater().inflate(R.layout.activity_comment_order, null);
		
		setContentView(parentView);

		initView();
		initData();
	}

	/**
	 * When detailid is null or has no row, orderDetail stays null and the views keep their layout
	 * defaults.
	 */
	private void initData() {
        if (BimpImage.detailid != null) {
            orderDetail = SQLiteOper.getInstance(ActCommentOrder.this).getOrderDetailByID(BimpImage.detailid);
        }

        if (orderDetail != null) {
            detailgoodsname.setText(orderDetail.theGoods.goods_name);
            detailgoodsprice.setText(String.format("%.2f", orderDetail.unit_price_orgin));
            // Total is unit_price_orgin times num, for example 12.5 × 2 shows "25.00".
            detailtoallmoney.setText(String.format("%.2f", orderDetail.unit_price_orgin * orderDetail.num));
            detailnumber.setText(String.format(" %.2f", orderDetail.num));
            detailcosttime.setText(DateUtil.FormatDateTime(orderDetail.consume_date, "yyyy-MM-dd"));

            String[] goodspic = orderDetail.theGoods.getGoodsPic();
            // Only the first goods picture is loaded, and only if that entry is non-empty.
            if (goodspic.length > 0 && goodspic[0].length() > 0) {
                try {
                    ImageManage.setImageViewBitmap(handler, detailgoodslogo, goodspic[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
	}
	
	/**
	 * The overall bar only mirrors its own value into showxin with two decimals; it does not
	 * change the other bars.
	 */
	RatingBar.OnRatingBarChangeListener theOnRatingBarZtpjChangeListener
    	= new RatingBar.OnRatingBarChangeListener(){
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            ztpj = ratingbarztpj.getRating();
            showxin.setText(String.format(" %.2f", ztpj));
		}
	};

    RatingBar.OnRatingBarChangeListener theOnRatingBarFwtdChangeListener
	    = new RatingBar.OnRatingBarChangeListener(){
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            setRating();
        }
    };

    RatingBar.OnRatingBarChangeListener theOnRatingBarDmhjChangeListener
	    = new RatingBar.OnRatingBarChangeListener(){
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            setRating();
        }
    };

    RatingBar.OnRatingBarChangeListener theOnRatingBarSgzlChangeListener
	    = new RatingBar.OnRatingBarChangeListener(){
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            setRating();
        }
    };

    /**
     * Any sub-rating change recomputes the mean of the three and pushes it into the overall bar,
     * then shows it rounded to a whole number. For example, ratings of 5, 5 and 4 average 4.67 and
     * show " 5".
     */
    private void setRating(){
        fwtd = ratingbarfwtd.getRating();
        dmhj = ratingbardmhj.getRating();
        sgzl = ratingbarsgzl.getRating();
        ratingbarztpj.setRating((fwtd + dmhj +sgzl) / 3);
        showxin.setText(String.format(" %.0f", (fwtd + dmhj +sgzl) / 3));
    }
    
	View.OnClickListener submitCommentOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Progress toast, cancelled in the finally block whether the submit succeeds or fails.
			final Toast t = Toast.showToast(ActCommentOrder.this, getResources().getText(R.string.comment_ing));
			ThreadPoolHelper.execInCached(new Runnable() {
                public void run() {
                    try {
                        // Each selected bitmap is uploaded as "comment.png". Only responses
                        // carrying file_id add an entry, so a failed upload just drops that photo
                        // from the comma-joined pjtp string.
                        List<String> pjtplist = new ArrayList<String>();
                        if (BimpImage.tempSelectBitmap != null) {
                            for (ImageItem item : BimpImage.tempSelectBitmap) {
                                InputStream stream = Utils.bitmapInputStream(item.bitmap, 1);
                                JSONObject joResult = FengCCService.getInstance().uploadFile("comment.png", stream);
                                if (joResult.has("file_id")) {
                                    pjtplist.add(joResult.getString("file_id"));
                                }
                                stream.close();
                            }
                        }

                        ztpj = ratingbarztpj.getRating();
                        fwtd = ratingbarfwtd.getRating();
                        dmhj = ratingbardmhj.getRating();
                        sgzl = ratingbarsgzl.getRating();
                        // When the three sub-ratings are all exactly 4 but the overall is not, the
                        // overall value is copied into all three. For example, an overall of 2
                        // with sub-ratings 4, 4 and 4 sends 2 for every rating.
                        if (ztpj != 4 && fwtd == 4 && dmhj == 4 && sgzl == 4) {
                            fwtd = dmhj = sgzl = ztpj;
                        }
                        String pjtp = StringHelper.join(pjtplist.toArray(new String[0]), ",");

                        // %g formats each rating with six significant digits, so 4.0 is sent as
                        // "4.00000". A null orderDetail throws here and ends in the failure toast.
                        Order order = FengCCService.getInstance().postCommentOrder(orderDetail.order_id,
                                        orderDetail.order_detail_id, orderDetail.goods_id, String.format("%g", ztpj), String.format("%g", sgzl), String.format("%g", fwtd), 
                                        String.format("%g", dmhj), txtcomment.getText().toString(), pjtp);
                        // The order returned by the service replaces the stored copy before the
                        // screen closes.
                        SQLiteOper.getInstance(ActCommentOrder.this).saveOrder(order);

                        handler.post(new Runnable() {
                            public void run() {
                                ActCommentOrder.this.finish();
                            }
                        });
                    } catch (Exception e) {
                        LogHelper.e(TAG, "", e);
                        handler.post(new Runnable() {
                            public void run() {
                                android.widget.Toast.makeText(ActCommentOrder.this, R.string.submit_failed, android.widget.Toast.LENGTH_SHORT).show();
                            }
                        });
                    } finally {
                        t.cancel();
                    }
                }
            });
		}
	};

	private void initView() {
		detailgoodsname = (TextView)findViewById(R.id.detailgoodsname);
		detailgoodsprice = (TextView)findViewById(R.id.detailgoodsprice);
		detailtoallmoney = (TextView)findViewById(R.id.detailtoallmoney);
		detailnumber = (TextView)findViewById(R.id.detailnumber);
		detailcosttime = (TextView)findViewById(R.id.detailcosttime);
		showxin = (TextView) findViewById(R.id.showxin);
		txtcomment = (TextView)findViewById(R.id.txtcomment);
		detailgoodslogo = (ImageView)findViewById(R.id.detailgoodslogo);

		ratingbarztpj = (RatingBar)findViewById(R.id.ratingbarztpj);
		ratingbarfwtd = (RatingBar)findViewById(R.id.ratingbarfwtd);
		ratingbardmhj = (RatingBar)findViewById(R.id.ratingbardmhj);
		ratingbarsgzl = (RatingBar)findViewById(R.id.ratingbarsgzl);

		btnsubmitcomment = (Button) findViewById(R.id.btnsubmitcomment);
		btnsubmitcomment.setOnClickListener(submitCommentOnClickListener);
		
		ratingbarztpj.setOnRatingBarChangeListener(theOnRatingBarZtpjChangeListener);
		ratingbarfwtd.setOnRatingBarChangeListener(theOnRatingBarFwtdChangeListener);
		ratingbardmhj.setOnRatingBarChangeListener(theOnRatingBarDmhjChangeListener);
        ratingbarsgzl.setOnRatingBarChangeListener(theOnRatingBarSgzlChangeListener);

		// The popup for picking the photo source is built once, with the view_item_popupwindows
		// content, and reused.
		pop = new PopupWindow(this);

		View view = getLayoutInflater().inflate(R.layout.view_item_popupwindows, null);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(this);
		adapter.notifyDataSetChanged();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click on the position just past the last selected image opens the source
				// popup. Any other position opens the viewer at that index with IsComm 0.
				if (position == BimpImage.tempSelectBitmap.size()) {
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(ActCommentOrder.this, ActImageViewList.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					intent.putExtra("IsComm", 0);
					startActivity(intent);
				}
			}
		});

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btnCamera = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button btnPhoto = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button btnCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        btnTop = (Button) findViewById(R.id.btnTop);
        btnTop.setVisibility(View.GONE);

		// Tapping the popup's background area dismisses it.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// A JSONException raised by photo() is only printed, and the popup is dismissed either
		// way.
		btnCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                try {
					photo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				pop.dismiss();
			}
		});
		// Pictures picked in the album screen reach the grid through the onRestart refresh.
		btnPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(ActCommentOrder.this, ActAlbumList.class);
				startActivity(intent);
				pop.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	/**
	 * Another screen, such as the album or the viewer, may have changed tempSelectBitmap, so the
	 * grid is redrawn on return.
	 */
	@Override
	protected void onRestart() {
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	public void btnBack_OnClick(View v) {
	    ActCommentOrder.this.finish();
	}

	/**
	 * Builds a file name from a yyyyMMddHHmmssSSS timestamp plus ".jpg" in the app image folder.
	 * The camera is told through EXTRA_OUTPUT to write the full image there, and the result
	 * returns under TAKE_PICTURE.
	 */
	public void photo() throws JSONException {
	    photoName = DateUtil.getCurrentTime("yyyyMMddHHmmssSSS") + ".jpg";
	    
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri photoUri=Uri.fromFile(new File(AppSetting.getImgFilePath() + "/" + photoName));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);  
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A photo is accepted only for TAKE_PICTURE with RESULT_OK and while fewer than 9 images
		// are selected, which caps camera additions at 9. The file is decoded and compressed with
		// bounds 620 and 800, and nothing is added if the name is empty or no bitmap results.
		if (requestCode == TAKE_PICTURE && BimpImage.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
			Bitmap newBitmap = null;
			try {
				if (photoName.length() > 0) {
					newBitmap = CompressPic.compressImage(Utils.getBitmapForFile(AppSetting.getImgFilePath() + "/" + photoName), 620, 800);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ImageItem takePhoto = new ImageItem();
			takePhoto.setBitmap(newBitmap);
			if (newBitmap != null) BimpImage.tempSelectBitmap.add(takePhoto);
		}
	}
}
