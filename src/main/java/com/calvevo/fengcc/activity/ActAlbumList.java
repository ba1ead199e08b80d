/*
 * Shows every image found on the device in one grid and lets the user pick up to nine of them into
 * the shared BimpImage.tempSelectBitmap list. Images come from AlbumHelper's buckets, flattened
 * into dataList, whose indexes match grid positions. Checking an image compresses it before adding
 * it, and unchecking removes it. The finish button shows the count out of nine and is refreshed on
 * restart. A broadcast with action data.broadcast.action redraws the grid while the activity is
 * alive.
 */
package com.calvevo.fengcc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.adapter.AlbumGridViewAdapter;
import com.calvevo.fengcc.adapter.BimpImage;
import com.calvevo.fengcc.adapter.ImageBucket;
import com.calvevo.fengcc.adapter.ImageItem;
import com.calvevo.fengcc.common.AlbumHelper;
import com.calvevo.fengcc.common.CompressPic;

import java.util.ArrayList;
import java.util.List;

public class ActAlbumList extends Activity {
	// 显示手机里的所有图片的列表控件
	private GridView gridView;
	// 当手机里没有图片时，提示用户没有图片的控件
	private TextView tv;
	private AlbumGridViewAdapter adapter;// 自定义的适配器
	private AlbumHelper helper;
	/**
	 * Public static, so it outlives this instance; it is replaced on each initData call.
	 */
	public static List<ImageBucket> contentList;
	
	private Button okButton;
	private Intent intent;
	private Button cancel;
	private Button preview;
	private ArrayList<ImageItem> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumlist);
		
		IntentFilter intentFilter = new IntentFilter(
				"data.broadcast.action");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(broadcastReceiver, intentFilter);
		init();
		initData();
		initListener();
	}
	
	@Override
	protected void onRestart() {
		// The shared selection can change while another screen is in front, so the label is
		// rebuilt here; with 3 items it reads as the finish text followed by (3/9).
		okButton.setText(getResources().getString(
				R.string.finish)
				+ "("
				+ BimpImage.tempSelectBitmap.size()
				+ "/9"
				+ ")");
		
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	private void init() {

		gridView = (GridView) findViewById(R.id.myGrid);

		okButton = (Button) findViewById(R.id.ok_button);
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new CancelListener());
		preview = (Button) findViewById(R.id.preview);
		preview.setOnClickListener(new PreviewListener());
		okButton.setText(getResources().getString(
				R.string.finish)
				+ "("
				+ BimpImage.tempSelectBitmap.size()
				+ "/9"
				+ ")");
	}

	private void initData() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		intent = getIntent();
		
		contentList = helper.getImagesBucketList(false);

		dataList = new ArrayList<ImageItem>();

		// Buckets are flattened in order, so a grid position maps directly to a dataList index
		// used by the click listener.
		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll(contentList.get(i).imageList);
		}
		
		preview.setOnClickListener(new PreviewListener());

		adapter = new AlbumGridViewAdapter(this, dataList,
				BimpImage.tempSelectBitmap);

		gridView.setAdapter(adapter);

		tv = (TextView) findViewById(R.id.myText);
		gridView.setEmptyView(tv);
	}

	private void initListener() {

		adapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(final ToggleButton toggleButton,
							int position, boolean isChecked,
							Button chooseBt) {
						// 最多选择9张图片
						if (isChecked && BimpImage.tempSelectBitmap.size() >= 9) {
							// A check that would make a tenth selection is undone: the toggle is
							// reset, the marker is hidden and the list stays at nine.
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							
							chooseBt.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.nochoseimg));
							return;
						}
						if (isChecked) {
							ImageItem imageItem = dataList.get(position);
							// Passes 640 and 800 to CompressPic and writes the result back into
							// the item's bitmap field before the item is stored.
							imageItem.bitmap = CompressPic.compressImage(imageItem.getBitmap(), 640, 800);
							BimpImage.tempSelectBitmap
							.add(imageItem);
							chooseBt.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.choseimg));

						} else {
							// If the item is not in the shared list, remove leaves the list
							// unchanged.
							BimpImage.tempSelectBitmap
									.remove(dataList.get(position));
							chooseBt.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.nochoseimg));
						}
						okButton.setText(getResources().getString(
								R.string.finish)
								+ "("
								+ BimpImage.tempSelectBitmap.size()
								+ "/9"
								+ ")");
					}
				});

		okButton.setOnClickListener(new AlbumSendListener());

	}

	private class AlbumSendListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Finishing leaves the selection in BimpImage.tempSelectBitmap for the screen that is
			// returned to.
			finish();
		}

	}
	private class CancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Cancel drops every selection before the incoming intent is retargeted to
			// ActCommentOrder and started.
			BimpImage.tempSelectBitmap.clear();
			intent.setClass(ActAlbumList.this,ActCommentOrder.class);
			startActivity(intent);
		}
	}
	
	private class PreviewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Preview opens only when at least one image is selected, and it passes position as
			// the string 1.
			if (BimpImage.tempSelectBitmap.size() > 0) {
				intent.putExtra("position", "1");
				intent.setClass(ActAlbumList.this, ActImageViewList.class);
				startActivity(intent);
			}
		}

	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// 收到广播后刷新图片列表
		@Override
		public void onReceive(Context context, Intent intent) {
			// This only redraws the grid; dataList is not reloaded.
			adapter.notifyDataSetChanged();
		}

	};

}
