/*
 * Lists the shops a user follows, showing each shop's logo, name and address, with a cancel button
 * per row. The list passed to the constructor is stored as is, not copied, so later changes the
 * caller makes to it appear on the next redraw. A single click listener is set from outside and
 * attached to every cancel button. Each button carries its row position in its tag.
 */
package com.calvevo.fengcc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.ImageManage;

import java.util.List;

import org.json.JSONException;

public class AttenShopListAdapter extends BaseAdapter{
	private static final String TAG = "AttenShopListAdapter";
	private Context mContext;
	public Handler handler;
	/**
	 * Shared by every row's cancel button; getView only attaches it when it is non-null, so rows
	 * drawn before it is set have no listener until they are drawn again.
	 */
	private View.OnClickListener btnAttenCancel_OnClickListener;
	public View.OnClickListener getbtnAttenCancel_OnClickListener()
	{
		return btnAttenCancel_OnClickListener;
	}
	public void setbtnAttenCancel_OnClickListener(View.OnClickListener value)
	{
		btnAttenCancel_OnClickListener=value;
	}
	
	protected List<CommListItem<FengCCDataModel.CarUserAtten>> mOriginalValues;
	
	public AttenShopListAdapter(Context context,
			List<CommListItem<FengCCDataModel.CarUserAtten>> databaseList) {
		mContext = context;
		// Keeps the caller's list itself, so the caller and the adapter share one list.
		mOriginalValues=databaseList;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			rowView = inflater.inflate(R.layout.view_atten_shop_item, null);
			holder = new ViewHolder(rowView);
			rowView.setTag(holder);
		}else {
			holder = (ViewHolder) rowView.getTag();
		}
        // the cancel button carries its row position for the click listener
        holder.AttenButtoncancel.setTag(position);
        CommListItem<FengCCDataModel.CarUserAtten> theitem=mOriginalValues.get(position);
        theitem.view = rowView;
        // Cleared first so a recycled row does not keep the previous shop's logo when this shop's
        // logo is empty or still loading.
        holder.Attenicon.setImageDrawable(null);
        // An empty logo string skips the load and leaves the image blank.
        if(theitem.data.shop.shop_logo.length()>0)
        {
        	try {
        		// The image is loaded by ImageManage together with the handler; a JSONException is
        		// printed and the row is shown without a logo.
        		ImageManage.setImageViewBitmap(handler, holder.Attenicon,	theitem.data.shop.shop_logo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// When no listener is set the button keeps whatever listener it had before.
		if(btnAttenCancel_OnClickListener!=null)
		{
			holder.AttenButtoncancel.setOnClickListener(btnAttenCancel_OnClickListener);
		}
        holder.shop_name.setText(theitem.data.shop.shop_name);
		holder.addr.setText(theitem.data.shop.addr);
		return rowView;
	}
	/**
	 * Caches the child views of one row layout; the Atten-prefixed ids belong to the shop item
	 * layout.
	 */
	protected static class ViewHolder {
		public ImageView Attenicon;
		public Button AttenButtoncancel;
		public TextView shop_name;
		public TextView addr;		
		ViewHolder(View view) {
			Attenicon=(ImageView)view.findViewById(R.id.Attenicon);
			shop_name=(TextView)view.findViewById(R.id.Attenshop_name);
			addr=(TextView)view.findViewById(R.id.Attenaddr);
			AttenButtoncancel=(Button)view.findViewById(R.id.AttenButtoncancel);
		}
	} 
}
