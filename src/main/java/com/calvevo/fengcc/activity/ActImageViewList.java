/*
 * Shows the images in the shared BimpImage.tempSelectBitmap list as swipeable full-screen pages
 * and lets the user delete the page on screen. onCreate inflates the layout, initView wires the
 * pager, the delete confirmation popup and the buttons, and initData builds one ImageView per
 * bitmap and opens the pager at the "ID" extra. The page listener keeps location in step with the
 * visible page. Deleting removes that index from both the shared bitmap list and listViews so the
 * two stay aligned, and removing the last image clears the shared selection and reopens
 * ActCommentOrder.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calvevo.fengcc.FengCCApp;
import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.BimpImage;
import com.calvevo.fengcc.adapter.ViewPageAdapter;
import com.calvevo.fengcc.common.CompressPic;
import com.calvevo.fengcc.view.ViewPagerFixed;

import java.util.ArrayList;

public class ActImageViewList extends Activity {
	private Intent intent;
	/**
	 * Read from the "IsComm" extra; any value above zero hides the delete button, so the images
	 * can only be viewed.
	 */
	private int IsComm; //是否评论

	private ArrayList<View> listViews = null;
	private ViewPagerFixed pager;
	private ViewPageAdapter adapter;
	private int position;
	private PopupWindow pop = null;
	/**
	 * Index of the page last reported by onPageSelected; the delete handler uses it to pick which
	 * entry to remove from both lists.
	 */
	private int location = 0;
	private Button item_delete;
	private Button item_cancel;
	private Button finsh_button;
	private Button gallery_del;
	private View parentView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept because the delete popup is shown anchored to its bottom.
		parentView = getLayoutInflater().inflate(R.layout.activity_imageviewlist, null);
		setContentView(parentView);
		initView();
		initData();
	}

	private void initView() {
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);

		pop = new PopupWindow(ActImageViewList.this);

		View view = getLayoutInflater().inflate(R.layout.view_commentorderitem_delete, null);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		// With focus and outside touch enabled, a tap outside the popup closes it without choosing
		// an item.
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.itemparent);
		item_delete = (Button) view.findViewById(R.id.item_delete);
		item_cancel = (Button) view.findViewById(R.id.item_cancel);
		finsh_button = (Button) findViewById(R.id.finsh_button);
		gallery_del = (Button) findViewById(R.id.gallery_del);
		item_delete.setOnClickListener(new item_delete_Listener());
		gallery_del.setOnClickListener(new gallery_Listener());
		item_cancel.setOnClickListener(new item_cancel_Listener());
		finsh_button.setOnClickListener(new finsh_Listener());
		intent = getIntent();

		pager.setOnPageChangeListener(pageChangeListener);
	}

	private void initData() {

		// One page is built per selected bitmap, in list order, so page index i matches
		// tempSelectBitmap index i.
		for (int i = 0; i < BimpImage.tempSelectBitmap.size(); i++) {
			initListViews(BimpImage.tempSelectBitmap.get(i).getBitmap());
		}

		adapter = new ViewPageAdapter(listViews);// 构造adapter
		pager.setAdapter(adapter);// 设置适配器
		position = Integer.parseInt(intent.getStringExtra("position"));
		// The starting page comes from the integer "ID" extra and defaults to 0 when it is absent.
		int id = intent.getIntExtra("ID", 0);
		IsComm=intent.getIntExtra("IsComm", 0);
		if(IsComm>0) gallery_del.setVisibility(View.GONE); 
		
		pager.setCurrentItem(id);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int page) {
			location = page;
		}

		@Override
		public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	};

	private void initListViews(Bitmap bm) {
		if (listViews == null)
			listViews = new ArrayList<View>();
			ImageView img = new ImageView(this);// 构造ImageView对象
			img.setBackgroundColor(Color.BLACK);
			img.setScaleType(ImageView.ScaleType.CENTER);
			// Each bitmap is compressed to fit the screen width and the screen height less 90
			// pixels; on a 1080 by 1920 screen the target is 1080 by 1830.
			img.setImageBitmap(CompressPic.compressImage(bm, FengCCApp.getApp().getResources().getDisplayMetrics().widthPixels, FengCCApp.getApp().getResources().getDisplayMetrics().heightPixels - 90));
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			listViews.add(img);// 添加view

	}

	

	
	/**
	 *完成按钮监听事件
	 */
	private class finsh_Listener  implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}
	
	
	/**
	 *删除按钮监听事件
	 */
	private class gallery_Listener  implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		}

	}
	

	private class item_cancel_Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			pop.dismiss();
		}

	}

	/**
	 * 删除按钮的监听事件
	 */
	private class item_delete_Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Deleting the only remaining image clears the shared selection and its count, then
			// leaves this screen and starts ActCommentOrder with the same intent and its extras.
			if (listViews.size() == 1) {
				BimpImage.tempSelectBitmap.clear();
				BimpImage.max = 0;
				finsh_button.setText(getResources().getString(R.string.finish) + "(" + BimpImage.tempSelectBitmap.size() + "/9" + ")");

				pop.dismiss();
				finish();
				intent.setClass(ActImageViewList.this, ActCommentOrder.class);
				startActivity(intent);
			} else {

				// The same index is removed from the shared bitmap list and from listViews so that
				// page i keeps showing bitmap i; max drops by one to match.
				BimpImage.tempSelectBitmap.remove(location);
				BimpImage.max--;
				// Child views are cleared before the adapter gets the shortened list, so the pager
				// lays its pages out again from that list on notifyDataSetChanged.
				pager.removeAllViews();
				listViews.remove(location);
				adapter.setListViews(listViews);
				// The label shows the remaining count against a fixed limit of 9, for example
				// "(3/9)" after deleting one of four.
				finsh_button.setText(getResources().getString(R.string.finish) + "(" + BimpImage.tempSelectBitmap.size() + "/9" + ")");

				adapter.notifyDataSetChanged();
				pop.dismiss();
			}
		}

	}

}
