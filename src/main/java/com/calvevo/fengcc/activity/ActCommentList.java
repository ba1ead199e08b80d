/*
 * Shows the comments for either a shop or a goods item, chosen by the SHOP_ID and GOODS_ID intent
 * extras, where the string "null" marks the extra not in use. Stored SQLite comments are shown at
 * once. A background task then pulls newer comments from FengCCService in pages of up to 200 and
 * fetches any goods that the comments refer to but that are not stored locally. It then posts back
 * to the UI handler to rebuild the list. Pull-to-refresh reruns that sync, and tapping a comment
 * image fills the shared BimpImage.tempSelectBitmap list and opens ActImageViewList.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.BimpImage;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.adapter.CommentAdapter;
import com.calvevo.fengcc.adapter.ImageItem;
import com.calvevo.fengcc.biz.FengCCDataModel.Goods;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsComment;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.StringHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.view.ButtonListView;
import com.calvevo.fengcc.view.PullListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActCommentList extends Activity {
    private static String TAG = "ActCommentList";

    /**
     * Intent extra keys read in initData; callers pass the literal "null" for the one that does
     * not apply.
     */
    public static String SHOP_ID = "SHOP_ID";
    public static String GOODS_ID = "GOODS_ID";
    private String shopId, goodsId;
    
    private Button btnBack, btnTop;
    private TextView lblTitle;
    private TextView khmyd, commnum, goodcommnum;

    private ButtonListView listComment;
    private CommentAdapter mAdapter;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentlist);

        initView();
        initData();
    }

    /**
     * Runs after initView because loadLocalData writes into the header views and the list.
     */
    private void initData() {
        shopId = getIntent().getStringExtra(SHOP_ID);
        goodsId = getIntent().getStringExtra(GOODS_ID);
        loadLocalData();
        loadRemoteData();
    }

    /**
     * For the shop, then the goods, each round reads the newest stored comment time, passes it to
     * getCommentList200, saves the result, and repeats while a full page of 200 came back. Because
     * the max time is re-read after each save, a backlog of 450 comments takes pages of 200, 200
     * and 50, and stops on the short page.
     */
    private void loadRemoteData() {
        Toast.makeText(this, R.string.querying, Toast.LENGTH_SHORT).show();
        ThreadPoolHelper.execInCached(new Runnable() {
            public void run() {
                try {
                    if (!shopId.equals("null")) {
                        String localmaxtime = null;
                        List<GoodsComment> remoteList;
                        do {
                            localmaxtime = SQLiteOper.getInstance(ActCommentList.this).getCommentsMaxTimeByShopID(shopId);
                            remoteList = FengCCService.getInstance().getCommentList200(shopId, null, localmaxtime);
                            SQLiteOper.getInstance(ActCommentList.this).saveCommentList(remoteList);
                        }while(remoteList.size() >= 200);
                    }
                    if (!goodsId.equals("null")) {
                        String localmaxtime = null;
                        List<GoodsComment> remoteList;
                        do {
                            localmaxtime = SQLiteOper.getInstance(ActCommentList.this).getCommentsMaxTimeByGoodsID(goodsId);
                            remoteList = FengCCService.getInstance().getCommentList200(null, goodsId, localmaxtime);
                            SQLiteOper.getInstance(ActCommentList.this).saveCommentList(remoteList);
                        }while(remoteList.size() >= 200);
                    }

                    // Goods referenced by stored comments but absent locally are requested in one
                    // call as a comma-joined ID list, and each has time_stamp zeroed before
                    // saving.
                    List<String> notexistsgoodsids = SQLiteOper.getInstance(ActCommentList.this).getNotExistsGoodsIDListFromComment();
                    List<Goods> remoteList = FengCCService.getInstance().getGoodsList(StringHelper.join(notexistsgoodsids.toArray(new String[0]), ","));
                    for (Goods theGoods : remoteList) {
                        theGoods.time_stamp = 0;
                    }
                    SQLiteOper.getInstance(ActCommentList.this).saveGoodsList(remoteList);

                    // Views may only be touched on the main thread, so the reload goes through the
                    // handler created with the activity.
                    handler.post(new Runnable() {
                        public void run() {
                            loadLocalData();
                        }
                    });
                } catch (Exception e) {
                    LogHelper.e(TAG, "", e);
                }
            }
        });
    }

    /**
     * If both IDs are set, the goods query runs second and replaces the shop results and count.
     */
    private void loadLocalData() {
        List<GoodsComment> list = new ArrayList<GoodsComment>();
        int goodCount = 0;
        if (!shopId.equals("null")) {
            list = SQLiteOper.getInstance(ActCommentList.this).getCommentByShopId(shopId);
            goodCount = SQLiteOper.getInstance(ActCommentList.this).getGoodCommentCountByShopId(shopId);
        }
        if (!goodsId.equals("null")) {
            list = SQLiteOper.getInstance(ActCommentList.this).getCommentByGoodsId(goodsId);
            goodCount = SQLiteOper.getInstance(ActCommentList.this).getGoodCommentCountByGoodsId(goodsId);
        }
        commnum.setText(String.format("共%d个消费评价", list.size()));
        goodcommnum.setText(String.format("%d人", goodCount));
        // The satisfaction text is good comments over all comments, for example 3 of 4 gives
        // "75%".
        khmyd.setText(getPercent(goodCount, list.size()));
        
        // A new adapter is built on every reload instead of updating the old one, and it gets the
        // shared handler and the image click listener.
        mAdapter = new CommentAdapter(this, CommListItem.from(list));
        mAdapter.handler = handler;
        mAdapter.setimage_OnClickListener(image_OnClickListener);
        listComment.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Formats x/total as a percentage with at most two fraction digits, for example 2 of 3 gives
     * 66.666… and shows "66.67%". With both values at 0 the NaN from 0/0 is replaced by 0, so the
     * text is "0%".
     */
    public String getPercent(double x, double total) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        double accuracy_num = (x/total)*100;
        if (x == 0 && total == 0) {
            accuracy_num = 0;
        }
        return nf.format(accuracy_num) + "%" ;
    }

    private PullListView.IXListViewListener listComment_XListViewListener = new PullListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // The sync runs asynchronously, so the refresh indicator is stopped right away rather
            // than when new data arrives.
            loadRemoteData();
            listComment.setRefreshTime(DateUtil.FormatDateTime(new Date()));
            listComment.stopRefresh();
        }

        @Override
        public void onLoadMore() {
            
        }
    };
    
    /**
     * The view's tag holds the adapter position of the comment. The tapped bitmap goes first in
     * tempSelectBitmap, followed by the comment's other bitmaps with that same bitmap object
     * removed, so it is not listed twice. The viewer opens with ID 0, which is the tapped image's
     * slot.
     */
    View.OnClickListener image_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            @SuppressWarnings("unchecked")
            CommListItem<GoodsComment> item = (CommListItem<GoodsComment>) mAdapter.getItem((Integer) v.getTag());
            ImageView imageView = (ImageView) v;
            Bitmap image = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

            ImageItem theImageItem = new ImageItem();
            theImageItem.bitmap = image;
            BimpImage.tempSelectBitmap.clear();
            BimpImage.tempSelectBitmap.add(theImageItem);

            List<Bitmap> others = new ArrayList<Bitmap>(item.data.BitmapList);
            others.remove(image);
            for (Bitmap bitmap : others) {
                ImageItem theImageItem1 = new ImageItem();
                theImageItem1.bitmap = bitmap;
                BimpImage.tempSelectBitmap.add(theImageItem1);
            }
            
            Intent intent = new Intent(ActCommentList.this, ActImageViewList.class);
            intent.putExtra("position", "1");
            intent.putExtra("ID", 0);
            intent.putExtra("IsComm", 1);
            startActivity(intent);
        }
    };

    public void btnImageItem_OnClick(View v) {
        
    }
    
    /**
     * Hides the top button, sets the title, and registers the pull-to-refresh listener on the
     * comment list.
     */
    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        btnTop = (Button) findViewById(R.id.btnTop);
        btnTop.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
        lblTitle.setText(R.string.goods_comm);
        
        khmyd = (TextView) findViewById(R.id.khmyd);
        commnum = (TextView)findViewById(R.id.commnum);
        goodcommnum = (TextView)findViewById(R.id.goodcommnum); 
        
        listComment = (ButtonListView) findViewById(R.id.listComment);
        listComment.setHandler(handler);
        listComment.setXListViewListener(listComment_XListViewListener);
    }

    public void btnBack_OnClick(View v) {
        this.finish();
    }
}
