/*
 * Shows one goods item by loading its server page into a WebView, with the id taken from the
 * intent and the title from the local goods record. The top button opens a bottom popup with four
 * share buttons; each calls AppShare, passing the page path with this goods id except for the QQ
 * button, and then closes the popup.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.common.AppShare;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.database.SQLiteOper;

public class ActViewgoods extends Activity {
	/**
	 * Intent extra key under which callers pass the goods id.
	 */
	public static final String Goods_ID = "Goods_ID";
	private static String TAG = "ActViewgoods";
	private Button btnBack;
	private TextView lblTitle;
	private Button btnTop;
	private WebView webViewGoods;
	private FengCCDataModel.Goods theGoods;
	private Handler handler = new Handler();
	private AppShare appShare;
	private String goods_id;
	private View mLayout;
	// popupwindow 相关
	private PopupWindow pop = null;
	private WebView webQrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is kept in mLayout so the share popup can be anchored to it.
		mLayout=getLayoutInflater().inflate(R.layout.activity_viewgoods, null);
		setContentView(mLayout);
		// initView must run first, because initData writes to webViewGoods and lblTitle.
		initView();
		initData();
	}

	private void initData() {
		// Any exception is logged, and the title set in initView stays in place.
		try {
			goods_id = getIntent().getStringExtra(ActViewgoods.Goods_ID);
			theGoods = SQLiteOper.getInstance(this).getGoodsByGoodsID(goods_id);

			// The URL is the server address plus the page path and id, for example
			// "<server>/module/CarUser/ViewGoods.aspx?id=42".
			webViewGoods.loadUrl(String.format("%s%s",
					AppSetting.getServerAddr(), "/module/CarUser/ViewGoods.aspx?id="
							+ goods_id));
			WebSettings webSettings = webViewGoods.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSavePassword(false);
			// The share handlers call methods on appShare, which is created only here.
			appShare = new AppShare(this);
			lblTitle.setText(theGoods.goods_name);

		} catch (Exception e) {
			LogHelper.e(TAG, "", e);
		}
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		btnTop = (Button) findViewById(R.id.btnTop);

		btnBack.setVisibility(View.VISIBLE);
		lblTitle.setText(R.string.view_goods_info);
		btnTop.setVisibility(View.VISIBLE);
		btnTop.setText(R.string.view_share_info);
		webViewGoods = (WebView) findViewById(R.id.webViewGoods);
		
		btnTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnShare_OnClick(v);
			}
		});
		
		//popupwindow 相关
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.view_myself_share_item, null);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		
		RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.share_item_parent);
		Button btnWxShare = (Button) view.findViewById(R.id.wx_share);
		Button btnPyqShare = (Button) view.findViewById(R.id.pyq_share);
		Button btnQqShare = (Button) view.findViewById(R.id.qq_share);
		Button btnQQZoomShare = (Button) view.findViewById(R.id.QQZoom_share);
		
		
		webQrcode=(WebView)view.findViewById(R.id.webQrcode);
		
		// A tap on the popup's background area also closes it.
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		btnWxShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnwx_share_OnClick(v);
				pop.dismiss();
			}
		});
		btnPyqShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnpyq_share_OnClick(v);
				pop.dismiss();
			}
		});
		btnQqShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnqq_share_OnClick(v);

				pop.dismiss();
			}
		});
		
		btnQQZoomShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnQQZoom_OnClick(v);
				pop.dismiss();
			}
		});
	}
	
	private void btnwx_share_OnClick(View v) {
		// The wx button passes 0 and the pyq button passes 1 with the same path, which ends in
		// "&".
		appShare.weChatShare(0, "/module/CarUser/ViewGoods.aspx?id="+goods_id+"&");
	}
	private void btnpyq_share_OnClick(View v) {
		appShare.weChatShare(1, "/module/CarUser/ViewGoods.aspx?id="+goods_id+"&");
	}
	private void btnqq_share_OnClick(View v) {
		// Unlike the other targets, this call receives no path or goods id.
		appShare.qqShare();
	}
	private void btnQQZoom_OnClick(View v) {
		appShare.QQZoom_Share("/module/CarUser/ViewGoods.aspx?id="+goods_id+"&");
	}
	
	private void btnShare_OnClick(View v) {
		// Shows the popup at the bottom of the window that holds mLayout.
		pop.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
	}

	public void btnBack_OnClick(View v) {
		finish();
	}

}
