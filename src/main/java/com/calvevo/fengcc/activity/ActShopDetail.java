/*
 * Shows one shop's details and goods catalogue and lets the user build a cart and submit an order.
 * onCreate runs initView, then initData, which reads the shop from SQLite and calls loadLocalData;
 * loadLocalData fills the category buttons and re-clicks the current one, and btnGoodsType_OnClick
 * then builds the goods list. loadRemoteData syncs goods and categories on a pool thread, then
 * posts loadLocalData back through handler. htBuyGoods is the cart shared by the buy listener,
 * list rebuilding, order submission and the pay dialog. Network calls run on ThreadPoolHelper
 * threads, and every view update is posted through handler.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.CommListItem;
import com.calvevo.fengcc.adapter.ShopDetailAdapter;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.StringHelper;
import com.calvevo.fengcc.common.ThreadPoolHelper;
import com.calvevo.fengcc.common.Utils;
import com.calvevo.fengcc.database.SQLiteOper;
import com.calvevo.fengcc.view.ButtonListView;
import com.calvevo.fengcc.view.PullListView;
import com.calvevo.fengcc.view.SlideShowView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class ActShopDetail extends Activity {
	/**
	 * Log tag passed to every LogHelper.e call in this activity.
	 */
	private static String TAG = "ActShopDetail";
	/**
	 * Intent extra key that callers use to pass the shop id; initData reads it.
	 */
	public static final String SHOP_ID = "SHOP_ID";
	
	private	SlideShowView imgPic;
	private TextView tvShopName;
	private TextView tvShopAddr;
	private Button btnBack;
	private Button btnNavigate;
	private Button btnComment;
	private Button btnTop;
	private TextView lblTitle;
	private PopupWindow popMenu;
	private LayoutInflater inflater;
	
	private List<Button> btnGoodsTypes;
	private Button currBtnGoodsType;
	private EditText etQryGoodsName;
	private ButtonListView lvGoods;
	private ShopDetailAdapter mAdapter;
	private View viewTotalBuyBox;
	private TextView tvSelNum;//已选
	private TextView tvCost;//费用

	private String shop_id;
	private FengCCDataModel.Shop shop;

	/**
	 * Created on the main thread when the activity is built; background runnables post their UI
	 * work through it, and it is also handed to lvGoods and each adapter.
	 */
	private Handler handler = new Handler();
	/**
	 * The cart, keyed by goods_id and holding Goods objects with their buyNum. When a category
	 * list is rebuilt, its entries replace the freshly loaded objects, so each row on screen and
	 * its cart entry are the same instance.
	 */
	private Hashtable<String,FengCCDataModel.Goods> htBuyGoods=new Hashtable<String,FengCCDataModel.Goods>(); 
	/**
	 * Pseudo-category built from the search box: id holds the query text and dmmc holds the
	 * localized search label. While it is non-null, loadLocalData puts it in the first button
	 * slot.
	 */
	private FengCCDataModel.GoodsType gtSearch = null;
	/**
	 * Re-read from the database each time the popup menu opens; the collect item checks it to
	 * choose between unfollowing and following.
	 */
	private boolean hasStaffCaruserAtten=false; //是否有收藏

	private AdapterView.OnItemClickListener lvGoods_OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Toggles whether this row's buy box is shown, then redraws the list.
			CommListItem<FengCCDataModel.Goods> item = (CommListItem<FengCCDataModel.Goods>) mAdapter.getItem((int) id);
			item.data.isShowBuyBox = !item.data.isShowBuyBox;
			mAdapter.notifyDataSetChanged();
		}

	};
	private View.OnClickListener btnComment_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ActShopDetail.this, ActCommentList.class);
			// The shop's staff_id is sent as the shop id, and the goods id extra is the literal
			// text "null".
			intent.putExtra(ActCommentList.SHOP_ID, shop.staff_id);
			intent.putExtra(ActCommentList.GOODS_ID, "null");
			startActivity(intent);
		}
	};
	//导航
	private View.OnClickListener Navigate_OnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ActShopDetail.this, ActMapNavi.class);
			intent.putExtra(ActMapNavi.SHOP_ID, shop.staff_id);
			ActShopDetail.this.startActivity(intent);

		}
	};
	private View.OnClickListener mAdapter_ViewInfo_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Expects the clicked view's tag to be the row position as an Integer; the goods id of
			// that row is passed to the detail screen.
			CommListItem<FengCCDataModel.Goods> item = (CommListItem<FengCCDataModel.Goods>) mAdapter
					.getItem((int) v.getTag());
			Intent intent = new Intent(ActShopDetail.this, ActViewgoods.class);
			intent.putExtra("Goods_ID", item.data.goods_id);
			ActShopDetail.this.startActivity(intent);
		}
	};
	private View.OnClickListener mAdapter_Buy_OnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Goods with a positive buyNum are added to or replaced in the cart, and any other
			// value removes them. Totals are then recomputed over the whole cart, not just this
			// item. Example: A with buyNum 2 at 15.5 and B with 1 at 4 give "3" selected and "￥
			// 35.00".
			CommListItem<FengCCDataModel.Goods> item = (CommListItem<FengCCDataModel.Goods>) mAdapter.getItem((int) v.getTag());		
			if(item.data.buyNum > 0)
			{//已选择
				htBuyGoods.put(item.data.goods_id,item.data);
			}
			else
			{
				htBuyGoods.remove(item.data.goods_id);
			}
			
			double sum_cost = 0;
			int sum_selnum = 0;
			Enumeration<FengCCDataModel.Goods> em = htBuyGoods.elements();
			while (em.hasMoreElements()) {
				FengCCDataModel.Goods g = em.nextElement();
				sum_selnum += g.buyNum;
				sum_cost += g.buyNum * g.getUnitPrice();
			}
			tvSelNum.setText(String.format("%s %d",getResources().getString(R.string.selected),sum_selnum));
			tvCost.setText(String.format("￥ %.2f",sum_cost));
			
			// The totals bar is shown only while at least one unit is selected.
			if(sum_selnum>0){
				viewTotalBuyBox.setVisibility(View.VISIBLE);
			}
			else{
				viewTotalBuyBox.setVisibility(View.GONE);
			}
			
		}
	};
	private TextView.OnEditorActionListener etQryGoodsName_OnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			String qryvalue = v.getText().toString();
			// Non-empty text builds the search category and points currBtnGoodsType at slot 0,
			// where loadLocalData places it. Empty text drops the search, and the current button
			// stays where it was.
			if(qryvalue != null &&qryvalue.length()>0){
				gtSearch = new FengCCDataModel.GoodsType();
				gtSearch.id = v.getText().toString();
				gtSearch.dmmc = getResources().getString(R.string.search);
				currBtnGoodsType = btnGoodsTypes.get(0);			
			}else{
				gtSearch = null;
			}
			// Rebuilds the buttons and re-clicks the current one, so the search results or the
			// restored category appear right away.
			loadLocalData();			

			InputMethodManager inputManager = (InputMethodManager) 
					getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0); 

			// Returning true consumes the editor action after the keyboard is hidden.
			return true;
		}
	};

	private PullListView.IXListViewListener lvGoods_XListViewListener = new PullListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Pull-to-refresh only stamps the current time and stops the indicator; it loads no
			// data, and onLoadMore does nothing.
			lvGoods.setRefreshTime(DateUtil.FormatDateTime(new Date()));
			lvGoods.stopRefresh();
		}

		@Override
		public void onLoadMore() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetail);
		// initView must run first because initData writes to the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
		btnBack = (Button) findViewById(R.id.btnBack);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		btnTop = (Button) findViewById(R.id.btnTop);
		btnBack.setVisibility(View.VISIBLE);
		lblTitle.setText(R.string.shop_detail);
		btnTop.setVisibility(View.VISIBLE);
		btnTop.setText(R.string.more);
		
		imgPic = (SlideShowView)findViewById(R.id.imgPic);

		tvShopName = (TextView) findViewById(R.id.tvShopName);
		tvShopAddr = (TextView) findViewById(R.id.tvShopAddr);
		btnNavigate = (Button) findViewById(R.id.btnNavigate);
		btnComment = (Button) findViewById(R.id.btnComment);
		etQryGoodsName = (EditText)findViewById(R.id.etQryGoodsName);
		etQryGoodsName.setOnEditorActionListener(etQryGoodsName_OnEditorActionListener);
		// Exactly ten fixed slots; categories beyond the tenth are never shown.
		btnGoodsTypes = Arrays.asList(new Button[] {
				(Button) findViewById(R.id.btnGoodsType0),
				(Button) findViewById(R.id.btnGoodsType1),
				(Button) findViewById(R.id.btnGoodsType2),
				(Button) findViewById(R.id.btnGoodsType3),
				(Button) findViewById(R.id.btnGoodsType4),
				(Button) findViewById(R.id.btnGoodsType5),
				(Button) findViewById(R.id.btnGoodsType6),
				(Button) findViewById(R.id.btnGoodsType7),
				(Button) findViewById(R.id.btnGoodsType8),
				(Button) findViewById(R.id.btnGoodsType9) });
		// The first slot is the default selection that loadLocalData re-clicks.
		currBtnGoodsType = btnGoodsTypes.get(0);
		
		lvGoods = (ButtonListView) findViewById(R.id.lvGoods);
		lvGoods.setHandler(handler);
		lvGoods.setXListViewListener(lvGoods_XListViewListener);
		lvGoods.setOnItemClickListener(lvGoods_OnItemClickListener);

		btnNavigate.setOnClickListener(Navigate_OnClickListener);
		btnComment.setOnClickListener(btnComment_OnClickListener);
		viewTotalBuyBox = findViewById(R.id.viewTotalBuyBox);
		tvSelNum=(TextView)findViewById(R.id.tvSelNum);
		tvCost=(TextView)findViewById(R.id.tvCost);
	}

	private void initData() {
		shop_id = getIntent().getStringExtra(SHOP_ID);

		// 读取法本地数据
		shop = SQLiteOper.getInstance(this).getShopByID(shop_id);
		// The shop returned from the database is used directly to fill the name, address and
		// slideshow.
		tvShopName.setText(shop.shop_name);
		tvShopAddr.setText(shop.addr);

		imgPic.setAdapter(this, shop.shop_pic);
		imgPic.startPlay();

		// Local data is shown at once; the remote sync runs asynchronously and calls loadLocalData
		// again when it finishes.
		loadLocalData();
		// 加载服务器最新商品
		loadRemoteData();
	}

	private void loadLocalData() {
		// The category list is fetched fresh on each call, so inserting the search entry at index
		// 0 does not build up across calls.
		List<FengCCDataModel.GoodsType> listGoodsType = SQLiteOper.getInstance(this).getGoodsTypeByShopID(shop_id);

		if(gtSearch != null){
			listGoodsType.add(0, gtSearch);
		}
		int i = 0;
		// The first loop fills slots and stores each GoodsType in the button tag for
		// btnGoodsType_OnClick; the second hides the rest. Example: three categories plus a search
		// make slots 0–3 visible and 4–9 gone.
		for (; i < listGoodsType.size() && i < btnGoodsTypes.size(); i++) {
			FengCCDataModel.GoodsType gtItem = listGoodsType.get(i);
			Button btnGoodsType = btnGoodsTypes.get(i);
			btnGoodsType.setVisibility(View.VISIBLE);
			btnGoodsType.setText(gtItem.dmmc);
			btnGoodsType.setTag(gtItem);
		}
		for (; i < btnGoodsTypes.size(); i++) {
			Button btnGoodsType = btnGoodsTypes.get(i);
			btnGoodsType.setVisibility(View.GONE);
		}
		
		// Only the bar's visibility follows the cart here; its totals text is set by the buy
		// listener.
		if (!htBuyGoods.isEmpty()) {
			viewTotalBuyBox.setVisibility(View.VISIBLE);
		}else{
			viewTotalBuyBox.setVisibility(View.GONE);
		}
		// Re-fires the current category button's click so the goods list is rebuilt. If fewer
		// categories now exist and that button is hidden, btnGoodsType_OnClick ignores it.
		this.currBtnGoodsType.performClick();
				
	}
	
	private void loadRemoteData(){
		Toast.makeText(this, R.string.querying, Toast.LENGTH_SHORT).show();
		ThreadPoolHelper.execInCached(new Runnable()
        {
            @Override
            public void run()
            {
				try {
					// 请求获取最新数据
					long localmaxtime_stamp;
					List<FengCCDataModel.Goods> remoteList;

					// Pages through goods newer than the local maximum timestamp and saves each
					// page, repeating while a full page of 200 comes back. Example: 450 new goods
					// take three requests returning 200, 200 and 50.
					do {
						localmaxtime_stamp = SQLiteOper.getInstance(ActShopDetail.this).getGoodsMaxTimeStamp(shop_id);
						remoteList = FengCCService.getInstance().getShopGoodsList200(shop_id, localmaxtime_stamp);
						SQLiteOper.getInstance(ActShopDetail.this).saveGoodsList(remoteList);
					} while (remoteList.size() >= 200);

					// The category list is downloaded only when the database reports a new goods
					// type.
					if (SQLiteOper.getInstance(ActShopDetail.this).hasNewGoodsType()) {
						List<FengCCDataModel.GoodsType> remoteList2 = FengCCService.getInstance().getGoodsTypeList();
						SQLiteOper.getInstance(ActShopDetail.this).saveGoodsTypeList(remoteList2);
					}

					// loadLocalData touches views, so it is posted to the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							loadLocalData();
						}
					});
				} catch (Exception e) {
					// Failures are only logged; the locally loaded data stays on screen.
					LogHelper.e(TAG, "", e);
				}
            }
        });		
	}

	public void btnBack_OnClick(View v) {
		finish();
	}

	public void btnTop_OnClick(View v) {
		// A second tap on "more" closes an open menu; otherwise a new popup is built every time.
		if (popMenu != null && popMenu.isShowing()) {
			popMenu.dismiss();
			return;
		} else {
			initPopWindow();
		}
	}

	private void initPopWindow() {
		View popMenuView = inflater.inflate(R.layout.view_shopdetail_topmenu, null);

		hasStaffCaruserAtten=SQLiteOper.getInstance(ActShopDetail.this).hasStaffCaruserAtten(shop_id);
		
		LinearLayout miCall = (LinearLayout) popMenuView.findViewById(R.id.miCall);
		LinearLayout miCollect = (LinearLayout) popMenuView.findViewById(R.id.miCollect);

		// The label switches between the "nocollect" and "collect" strings depending on the stored
		// favourite state.
		if(hasStaffCaruserAtten ){//已收藏
			((TextView) popMenuView.findViewById(R.id.collet)).setText(getResources().getString(R.string.nocollect));
		}
		else
		{
			((TextView) popMenuView.findViewById(R.id.collet)).setText(getResources().getString(R.string.collect));
 
		}
		

		miCall.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// Places a call to the shop's telephone number through ACTION_CALL.
				intent.setData(Uri.parse("tel:" + shop.telephone.toString()));
				startActivity(intent);
				popMenu.dismiss();
			}
		});
		
		miCollect.setOnClickListener(new View.OnClickListener() {	
			@Override	
			public void onClick(View v) {	
				// A favourited shop asks for confirmation before UnAttenShop runs; otherwise
				// AttenShop runs at once. The menu closes in both cases, and the dialog stays open
				// on its own.
				if (hasStaffCaruserAtten ){//已收藏
					new AlertDialog.Builder(ActShopDetail.this)   
					.setTitle("确认")   
					.setMessage("确定取消关注吗？")   
					.setPositiveButton("是", new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialog, int whichButton) { 
							UnAttenShop();
						} 
					})   
					.setNegativeButton("否" ,null)  
					.show();  
				}else{
					AttenShop();
				}

				popMenu.dismiss();
			}
		});
		
		// The width is 150 dp converted to pixels, the height wraps its content, and the popup is
		// focusable and anchored under the top button.
		popMenu = new PopupWindow(popMenuView, (int) Utils.dipToPx(this, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
		popMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.mob_namebg));
		popMenu.setFocusable(true);
		popMenu.showAsDropDown(btnTop, 0, 0);
	}

	private void setBtnGoodsTypeSelected(Button selectedBtn) {
		// All buttons are reset to the unselected style before the chosen one is highlighted.
		for (Button item : btnGoodsTypes) {
			item.setBackgroundResource(R.drawable.shap_bg_border);
			item.setTextColor(getResources().getColorStateList(R.drawable.selector_text_blue));
		}

		selectedBtn.setBackgroundResource(R.drawable.selector_shap_round_rectangle_yellow);
		selectedBtn.setTextColor(getResources().getColor(R.color.cf5f5f5));
	}

	public void btnGoodsType_OnClick(View v) {
		currBtnGoodsType = (Button) v;
		// Hidden slots are ignored, which matters when loadLocalData re-clicks a slot that no
		// longer has a category.
		if (currBtnGoodsType.getVisibility() == View.VISIBLE) {
			setBtnGoodsTypeSelected(currBtnGoodsType);

			FengCCDataModel.GoodsType gtItem = (FengCCDataModel.GoodsType) currBtnGoodsType.getTag();
			List<FengCCDataModel.Goods> list;
			// The search pseudo-category is recognised by its label matching the localized search
			// string; its id is the query text.
			if(gtItem.dmmc.equals(getResources().getString(R.string.search))) {
				list = SQLiteOper.getInstance(this).searchGoods(
						shop_id, gtItem.id);
			}
			else {
				list = SQLiteOper.getInstance(this).getGoods(
						shop_id, gtItem.id);
			}
			for (int i = 0; i < list.size(); i++) {
				FengCCDataModel.Goods item = list.get(i);
				// Each cart instance replaces its loaded copy, so quantities and the chosen car
				// model survive category switches and reloads.
				if(htBuyGoods.containsKey(item.goods_id) )
				{//若已选，用已选的商品替换
					item = htBuyGoods.get(item.goods_id);
					list.set(i, item);
				}			
				// Goods with car model entries and no chosen model default to the car_model of the
				// first entry.
				if(item.cxjs.size()>0 && (item.sel_car_model==null || item.sel_car_model.length()==0))
				{
					item.sel_car_model=item.cxjs.get(0).car_model;				
				}
			}

			// A new adapter is built on every switch, so both button listeners and the handler
			// must be attached again each time.
			mAdapter = new ShopDetailAdapter(this, CommListItem.from(list));
			mAdapter.setBuy_OnClickListener(mAdapter_Buy_OnClickListener);
			mAdapter.setBtnViewInfo_OnClickListener(mAdapter_ViewInfo_OnClickListener);
			mAdapter.handler = handler;
			lvGoods.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a child activity started with request code 0 returns RESULT_OK, that result is
		// passed to this activity's caller and the screen closes.
		if(requestCode == 0&&resultCode==RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}
	
	public void btnSubmitOrder_OnClick(View v) {	
		final com.calvevo.fengcc.common.Toast t=com.calvevo.fengcc.common.Toast.showToast(this, getResources()
				.getText(R.string.submting));
		
		ThreadPoolHelper.execInCached(new Runnable()
        {
            @Override
            public void run()
            {
				try {
					
					List<String> arr_goods_ids = new ArrayList<String>();
					List<String> arr_goods_nums = new ArrayList<String>();
					List<String> arr_car_models = new ArrayList<String>();
					// Iterates a copy of the cart values and fills three parallel lists in the
					// same order, so the i-th id, quantity and model match. A null model is sent
					// as empty. Example: g1×2 with model X and g2×1 with no model give "g1,g2",
					// "2,1" and "X,".
					for (final FengCCDataModel.Goods g : new ArrayList<FengCCDataModel.Goods>(htBuyGoods.values())) {
						arr_goods_ids.add(g.goods_id);
						arr_goods_nums.add(String.valueOf(g.buyNum));
						if (g.sel_car_model == null)
							arr_car_models.add("");
						else
							arr_car_models.add(g.sel_car_model);
					}
					final String goods_ids = StringHelper.join(arr_goods_ids.toArray(new String[0]),",");
					final String goods_nums = StringHelper.join(arr_goods_nums.toArray(new String[0]),",");
					final String car_models = StringHelper.join(arr_car_models.toArray(new String[0]),",");

					// A returncode of "0000" is treated as success; any other code shows the
					// server's msg if it has one, or a generic failure.
					final JSONObject joResult = FengCCService.getInstance().submitOrderNormal(shop_id, goods_ids, goods_nums, car_models);
					final String returncode = joResult.getString("returncode");
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								if ("0000".equals(returncode)) {
									//生成订单 
									FengCCDataModel.Order newOrder = FengCCService.getInstance().convertJSON2OrderObject(joResult);
									SQLiteOper.getInstance(ActShopDetail.this).saveOrderList(Arrays.asList(newOrder));
									
									//关注返回
									JSONObject jatten = joResult.optJSONObject("atten");
									if(jatten != null){
										SQLiteOper.getInstance(ActShopDetail.this).insertCarUserAtten(jatten.getString("atten_type"),jatten.getString("atten_value"));
									}
									
									showPayTipDialog(newOrder.order_id);
								} else {
									if (joResult.has("msg")) {
										Toast.makeText(ActShopDetail.this, joResult.getString("msg"), Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(ActShopDetail.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								LogHelper.e(TAG, "", e);
							}
						}
					});
				} catch (Exception e) {
					LogHelper.e(TAG, "", e);
					// Network or parsing failures show the failure toast, posted to the main
					// thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ActShopDetail.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// The progress toast is cancelled whether the request succeeded or failed.
					t.cancel();
				}
            }
        });
	}
	
	private void showPayTipDialog(final String order_id) {
		AlertDialog alertDialog = new AlertDialog.Builder(ActShopDetail.this)
			    .setTitle(R.string.prompt)
			    .setMessage(getResources().getString(R.string.submited_order_and_now_to_pay))
			    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	// Both buttons empty the cart and rebuild the list from the database; only
			        	// OK opens the payment screen for the new order.
			        	htBuyGoods.clear();
			        	loadLocalData();

						Intent intent = new Intent(ActShopDetail.this, ActPayOrder.class);
						intent.putExtra("ORDER_ID", order_id);
						startActivity(intent);
			        }
			    })
			    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	htBuyGoods.clear();
			        	loadLocalData();

						Toast.makeText(ActShopDetail.this, R.string.later_to_order_list_to_pay, Toast.LENGTH_LONG).show();
			        }
			    })
			    .create();
		alertDialog.show();
	}
	
	private void UnAttenShop()
	{
		final com.calvevo.fengcc.common.Toast t=com.calvevo.fengcc.common.Toast.showToast(this, getResources()
				.getText(R.string.submting));
		
		ThreadPoolHelper.execInCached(new Runnable()
        {
            @Override
            public void run()
            {
				try {
					
					// Asks the server to unfollow this shop; on "0000" the local follow record of
					// type "01" for this shop is deleted.
					final JSONObject joResult = FengCCService.getInstance().deleteCaruserAtten(shop_id);
					final String returncode = joResult.getString("returncode");
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								if ("0000".equals(returncode)) {
									SQLiteOper.getInstance(ActShopDetail.this).delCarUserAtten("01",shop_id);																	
								} else {
									if (joResult.has("msg")) {
										Toast.makeText(ActShopDetail.this, joResult.getString("msg"), Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(ActShopDetail.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								LogHelper.e(TAG, "", e);
							}
						}
					});
				} catch (Exception e) {
					LogHelper.e(TAG, "", e);
				} finally {
					t.cancel();
				}
            }
        });
		
	}
	private void AttenShop()
	{
		final com.calvevo.fengcc.common.Toast t=com.calvevo.fengcc.common.Toast.showToast(this, getResources()
				.getText(R.string.submting));
		
		ThreadPoolHelper.execInCached(new Runnable()
        {
            @Override
            public void run()
            {
				// Saves the follow on the server, attaches the loaded shop, and stores it locally
				// before posting a fixed confirmation toast.
				final FengCCDataModel.CarUserAtten carUserAtten = FengCCService.getInstance().saveCaruserAtten(shop_id);
				carUserAtten.shop = shop;
				SQLiteOper.getInstance(ActShopDetail.this).saveActAttenShopList(Arrays.asList(carUserAtten),shop_id);

				try {
					handler.post(new Runnable() {
						@Override
						public void run() {
							
							Toast.makeText(ActShopDetail.this, "收藏成功", Toast.LENGTH_SHORT).show();
							
						}
					});
				} catch (Exception e) {
				} finally {
					t.cancel();
				}
            }
        });
		
	}
	
}
