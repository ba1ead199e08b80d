/*
 * Shows the comment photos held in BimpImage.tempSelectBitmap followed by one add cell drawn with
 * ActCommentOrder.bimap, capped at nine cells.
 */
package com.calvevo.fengcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.activity.ActCommentOrder;

/**
 * 评论订单的已选图片，末尾一格为“添加”（满 9 张时不显示）
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context mContext;

	public ImageGridAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// One cell more than the photo count, up to 9: with 3 photos there are 4 cells and the
		// last is the add cell; with 9 photos there are 9 cells and no add cell.
		return Math.min(BimpImage.tempSelectBitmap.size() + 1, 9);
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item behind it, so it yields null.
		return position < BimpImage.tempSelectBitmap.size() ? BimpImage.tempSelectBitmap.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.view_commentorderitem_image, parent, false);
		}
		ImageView image = (ImageView) view.findViewById(R.id.item_grida_image);
		if (position == BimpImage.tempSelectBitmap.size()) {
			image.setImageBitmap(ActCommentOrder.bimap);
		} else {
			// getBitmap may decode the file again on every bind.
			image.setImageBitmap(BimpImage.tempSelectBitmap.get(position).getBitmap());
		}
		return view;
	}
}
