/*
 * Binds a list of trade-log entries to list rows. getView inflates a row layout, or reuses a
 * recycled one, and caches its four child views in a ViewHolder stored as the row's tag. It then
 * fills the icon, description, date and signed amount from the entry at that position. The list
 * passed to the constructor is the adapter's only data, so its size and order drive getCount,
 * getItem and getView.
 */
package com.calvevo.fengcc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.common.DateUtil;

import java.util.List;

public class TradeLogAdapter extends BaseAdapter {

	private static final String TAG = "TradeLogAdapter";

	public Handler handler;
	private Context mContext;
	
	// 数据源
	protected List<CommListItem<FengCCDataModel.TradeLog>> mOriginalValues;

	// 构造函数
	public TradeLogAdapter(Context context, List<CommListItem<FengCCDataModel.TradeLog>> data) {
		mContext = context;
		// The list is held by reference, not copied, so changes the caller makes to it show up
		// once the adapter is refreshed; getCount reads its size directly.
		mOriginalValues = data;
	}
	
	@Override
	public int getCount() {
		return mOriginalValues.size();
	}

	@Override
	public Object getItem(int position) {
		return mOriginalValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		TradeLogAdapter.ViewHolder holder;

		// A null convertView means there is no row to recycle, so a fresh one is inflated and a
		// new ViewHolder is attached as its tag; otherwise that tag is read back and findViewById
		// is not repeated.
		if (v == null) {
			v = LayoutInflater.from(this.mContext).inflate(R.layout.view_tradelog_item, null);
			// item的标识
			holder = new TradeLogAdapter.ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (TradeLogAdapter.ViewHolder) v.getTag();
		}

		// The row is stored on the entry so other code can reach the view that currently shows it;
		// with recycling, the same view may later be stored on another entry.
		final CommListItem<FengCCDataModel.TradeLog> item = mOriginalValues.get(position);
		// 记录当前视图
		item.view = v;
		// Trade_type codes 01 to 06 each select an icon; any other code leaves the icon as it was
		// set before.
		if("01".equals(item.data.trade_type)){
			holder.icon.setImageResource(R.drawable.congz);
		}else if("02".equals(item.data.trade_type)){
			holder.icon.setImageResource(R.drawable.jianglijing);
		}else if("03".equals(item.data.trade_type)){
			holder.icon.setImageResource(R.drawable.xiaofei);
		}else if("04".equals(item.data.trade_type)){
			holder.icon.setImageResource(R.drawable.fenceng);
		}else if("05".equals(item.data.trade_type)){
			holder.icon.setImageResource(R.drawable.tixiang);
		}else if("06".equals(item.data.trade_type)){
			holder.icon.setImageResource(R.drawable.gaiqian);
		}
		holder.title1.setText(item.data.trade_type_d);
		holder.title2.setText(DateUtil.FormatDateTime(item.data.trade_date, "yyyy'年'MM'月'dd'日' HH:mm"));
		holder.title3.setText(String.format("￥ %.2f",item.data.trade_cost));
		// Zero or positive amounts use c008ee3 and negatives use cbe2424; for example, -12.5 is
		// shown as "￥ -12.50" in cbe2424.
		holder.title3.setTextColor( mContext.getResources().getColor(item.data.trade_cost >= 0 ? R.color.c008ee3 : R.color.cbe2424));
		return v;
	}
	
	protected static class ViewHolder {
		public ImageView icon;
		public TextView title1;
		public TextView title2;
		public TextView title3;

		ViewHolder(View v) {
			this.icon = (ImageView) v.findViewById(R.id.ivIcon);
			this.title1 = (TextView) v.findViewById(R.id.tvTitle1);
			this.title2 = (TextView) v.findViewById(R.id.tvTitle2);
			this.title3 = (TextView) v.findViewById(R.id.tvTitle3);
		}
	}
	
	
}
