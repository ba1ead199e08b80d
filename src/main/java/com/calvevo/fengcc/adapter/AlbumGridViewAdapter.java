/*
 * Backs a grid of album images where each cell shows a thumbnail, a toggle button and a selection
 * badge. getView binds a cell from dataList and marks it selected when selectedDataList contains
 * the same ImageItem, then hands thumbnail decoding to loadThumb. Thumbnails are decoded on a pool
 * thread and set on the main thread through handler, guarded by a path tag so a recycled cell
 * keeps only its latest image. Toggle clicks go to the listener, which is responsible for changing
 * the selection.
 */
package com.calvevo.fengcc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.common.ScalingUtils;
import com.calvevo.fengcc.common.ThreadPoolHelper;

import java.util.ArrayList;

/**
 * 相册所有图片的网格，每格可勾选
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	/**
	 * Target width and height in pixels for thumbnail decoding, passed to ScalingUtils with FIT
	 * logic.
	 */
	private static final int THUMB_SIZE = 200;

	private Context mContext;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Bound to the main looper so decoded bitmaps are applied on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}

	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		this.mContext = c;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.view_select_imageview, parent, false);
		}
		final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
		final ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.toggle_button);
		final Button chooseBt = (Button) view.findViewById(R.id.choosedbt);

		ImageItem item = dataList.get(position);
		loadThumb(imageView, item.imagePath);

		// ImageItem does not override equals, so only the same instances as in dataList count as
		// selected.
		boolean selected = selectedDataList.contains(item);
		// The click handler reads the position back from this tag, so it is rewritten on every
		// bind of a possibly recycled view.
		toggleButton.setTag(position);
		toggleButton.setChecked(selected);
		chooseBt.setVisibility(View.VISIBLE);
		chooseBt.setBackgroundResource(selected ? R.drawable.choseimg : R.drawable.nochoseimg);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// isChecked already reflects the state after this click toggled the button.
					mOnItemClickListener.onItemClick(toggleButton, (Integer) v.getTag(), toggleButton.isChecked(), chooseBt);
				}
			}
		});
		return view;
	}

	// 后台解码缩略图，格子已被复用到别的图片时不再设置
	private void loadThumb(final ImageView imageView, final String path) {
		// The tag records which path this ImageView currently wants, so a late decode for an
		// earlier path is dropped by the check in the posted runnable.
		imageView.setTag(path);
		imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
		if (path == null) {
			return;
		}
		ThreadPoolHelper.execInCached(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = ScalingUtils.decodeFileLessMax(path, THUMB_SIZE, THUMB_SIZE, ScalingUtils.ScalingLogic.FIT);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Skips failed decodes and cells that were rebound to another path while
						// decoding ran.
						if (bmp != null && path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}
}
