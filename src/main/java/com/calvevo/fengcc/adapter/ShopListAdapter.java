/*
 * Turns a list of shop items into rows that show the logo, name, address, point score, order count
 * and distance. getView reuses rows through a ViewHolder and tags the point, order-count and
 * distance buttons with the row position, so the optional listeners set by the caller can find
 * which shop was pressed. Unlike the goods adapters, it changes no data itself.
 */
package com.calvevo.fengcc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel.Shop;
import com.calvevo.fengcc.biz.ImageManage;
import com.calvevo.fengcc.common.LocationHelper;

import java.util.List;

import org.json.JSONException;

public class ShopListAdapter extends BaseAdapter  {

	private static final String TAG = "ShopListAdapter";
	private Context mContext;
	/**
	 * Held by reference, not copied; changes the owner makes show up after notifyDataSetChanged.
	 */
	protected List<CommListItem<Shop>> mOriginalValues;
	/**
	 * Set by the caller and passed to ImageManage with each logo load.
	 */
	public Handler handler;

	/**
	 * The three optional listeners are each attached to their button in getView only when set; the
	 * button's tag holds the row position.
	 */
	private OnClickListener btnPoint_OnClickListener;
	public OnClickListener getBtnPoint_OnClickListener() {
		return btnPoint_OnClickListener;
	}
	public void setBtnPoint_OnClickListener(
			OnClickListener btnPoint_OnClickListener) {
		this.btnPoint_OnClickListener = btnPoint_OnClickListener;
	}
	
	private OnClickListener btnOrderNum_OnClickListener;
	public OnClickListener getBtnOrderNum_OnClickListener() {
		return btnOrderNum_OnClickListener;
	}
	public void setBtnOrderNum_OnClickListener(
			OnClickListener btnOrderNum_OnClickListener) {
		this.btnOrderNum_OnClickListener = btnOrderNum_OnClickListener;
	}
	
	private OnClickListener btnDistince_OnClickListener;
	public OnClickListener getBtnDistince_OnClickListener() {
		return btnDistince_OnClickListener;
	}
	public void setBtnDistince_OnClickListener(
			OnClickListener btnDistince_OnClickListener) {
		this.btnDistince_OnClickListener = btnDistince_OnClickListener;
	}
	
	
	public ShopListAdapter(Context context, List<CommListItem<Shop>> list) {
		this.mContext = context;
		this.mOriginalValues = list;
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
		// The position is returned as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// Inflates and caches the child views only when no row is offered for reuse; otherwise the
		// ViewHolder comes back from the row's tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.view_shop_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		CommListItem<Shop> item = mOriginalValues.get(position);
		// Points at the row last bound to this shop; after recycling, that view may show another
		// position.
		item.view = view;
		
		// Cleared before loading so a recycled row never keeps the previous shop's logo; an empty
		// shop_logo leaves the icon blank.
		holder.icon.setImageDrawable(null);
		if (item.data.shop_logo.length() > 0) {
			try {
				ImageManage.setImageViewBitmap(handler, holder.icon, item.data.shop_logo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		holder.title1.setText(item.data.shop_name);
		holder.title2.setText(item.data.addr);
		// The cast truncates toward zero, so a point score of 4.7 shows as "4"; order_num below is
		// handled the same way.
		holder.shoppoint.setText(String.format("%d", (int)item.data.shop_point));
		holder.shoppoint.setTag(position);
		if (btnPoint_OnClickListener != null)
			holder.shoppoint.setOnClickListener(btnPoint_OnClickListener);

		holder.orderNum.setText(String.format("%d", (int)item.data.order_num));
		holder.orderNum.setTag(position);
		if (btnOrderNum_OnClickListener != null)
			holder.orderNum.setOnClickListener(btnOrderNum_OnClickListener);
		
		// The text is built by LocationHelper from the shop's jd and wd values.
		holder.distince.setText(LocationHelper.getDistinceStr(item.data.jd, item.data.wd));
		holder.distince.setTag(position);
		if (btnDistince_OnClickListener != null)
			holder.distince.setOnClickListener(btnDistince_OnClickListener);

		return view;
	}

	/**
	 * Holds the child views of one inflated row, looked up once when the row is created.
	 */
	protected static class ViewHolder {

		public ImageView icon;
		public TextView title1;
		public TextView title2;
		public Button shoppoint;
		public Button orderNum;
		public Button distince;
		
		ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.ivIcon);
			title1 = (TextView) view.findViewById(R.id.tvTitle1);
			title2 = (TextView) view.findViewById(R.id.tvTitle2);
			shoppoint = (Button) view.findViewById(R.id.shop_point);
			orderNum = (Button) view.findViewById(R.id.btnOrderNum);
			distince = (Button) view.findViewById(R.id.btnDistince);
		}
	}
}
