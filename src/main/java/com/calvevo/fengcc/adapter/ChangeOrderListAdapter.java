/*
 * Lists the detail lines of a single order, each showing the goods picture, name, unit price,
 * quantity and line total. Every row also shows the same date, taken from the order's preorder
 * date. The constructor copies the order's detail objects into a new list and writes the order's
 * shop_id onto each detail object. A null order gives an empty list.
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
import com.calvevo.fengcc.biz.ImageManage;
import com.calvevo.fengcc.common.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChangeOrderListAdapter extends BaseAdapter{
	private static final String TAG = "ChangeOrderListAdapter";
	private Context mContext;
	public Handler handler;
	/**
	 * Kept so getView can read preorder_date; it is null only when the list is empty, and then
	 * getView is never called.
	 */
	protected FengCCDataModel.Order theorder;
	protected List<CommListItem<FengCCDataModel.OrderDetail>> mOriginalValues;
	
	public ChangeOrderListAdapter(Context context,
			FengCCDataModel.Order order) {
		mContext = context;
		List<FengCCDataModel.OrderDetail> theorderdetail = new ArrayList<FengCCDataModel.OrderDetail>();
		
		// A null order leaves the list empty, so getCount returns 0.
		if (order!= null) 
		{
			for(FengCCDataModel.OrderDetail theorder_detail:order.order_detail)
			{
				// Writes onto the detail objects the order itself holds, so the order's own
				// details carry shop_id afterwards as well.
				theorder_detail.shop_id=order.shop_id;
				theorderdetail.add(theorder_detail);
			}
		}
		theorder=order;
		mOriginalValues=CommListItem.from(theorderdetail);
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
			rowView = inflater.inflate(R.layout.view_changeorder, null);
			holder = new ViewHolder(rowView);
			rowView.setTag(holder);
		}else {
			holder = (ViewHolder) rowView.getTag();
		}
        
        CommListItem<FengCCDataModel.OrderDetail> theitem=mOriginalValues.get(position);
        theitem.view = rowView;
        // Only the first picture is shown, and only when there is one and its path is not empty.
        String thegoodspic[]=theitem.data.theGoods.getGoodsPic();
        // Cleared first so a recycled row does not show the previous goods picture.
        holder.changegoodslogo.setImageDrawable(null);
        if(thegoodspic.length>0&&thegoodspic[0].length()>0)
        {
        	try {
				ImageManage.setImageViewBitmap(handler, holder.changegoodslogo, thegoodspic[0]);
        	} catch (JSONException e) {
				e.printStackTrace();
			}
        }
		holder.changegoodsname.setText(theitem.data.theGoods.goods_name);
		// Unit price with a currency sign and two decimals: 12.5 becomes 12.50.
		holder.changegoodsprice.setText(String.format("\uffe5 %.2f", theitem.data.unit_price_real));
		// Quantity uses %.2f as well, so 3 is shown as 3.00.
		holder.changenumber.setText(String.format("%.2f", theitem.data.num));
		// Line total is unit price times quantity: 12.5 × 3 gives 37.50.
		holder.changetoallmoney.setText(String.format("%.2f",theitem.data.unit_price_real*theitem.data.num ));
		holder.changecosttime.setText(DateUtil.FormatDateTime(
				theorder.preorder_date,"yyyy-MM-dd"));
        
		return rowView;
	}
	protected static class ViewHolder {
		public ImageView changegoodslogo;
		public TextView changegoodsname;
		public TextView changegoodsprice;
		public TextView changetoallmoney;
		public TextView changenumber;
		public TextView changecosttime;
		
		ViewHolder(View view) {
			changegoodslogo=(ImageView)view.findViewById(R.id.changegoodslogo);
			changegoodsname=(TextView)view.findViewById(R.id.changegoodsname);
			changegoodsprice=(TextView)view.findViewById(R.id.changegoodsprice);
			changetoallmoney=(TextView)view.findViewById(R.id.changetoallmoney);
			changenumber=(TextView)view.findViewById(R.id.changenumber);
			changecosttime=(TextView)view.findViewById(R.id.changecosttime);
		}
	}
}
