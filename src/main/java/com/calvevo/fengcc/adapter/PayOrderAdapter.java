/*
 * Binds a list of order details to payment rows that show the goods name, real and original unit
 * price, car model and, for goods sold at their original price, a quantity stepper. The list
 * passed in is kept and used as is. The +/- handlers change num on its detail objects, pass the
 * clicked button to the buy listener set from outside, and then rebind. The button's tag is the
 * row position, so that listener can find the changed row.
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
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel.OrderDetail;

import java.util.List;

public class PayOrderAdapter extends BaseAdapter {

	private static final String TAG = "PayOrderAdapter";
	private Context mContext;

	public Handler handler;

	/**
	 * Called after num is updated and before the rebind. It receives the +/- button, whose tag is
	 * the row position.
	 */
	private OnClickListener btnBuy_OnClickListener;

	public OnClickListener getBuy_OnClickListener() {
		return btnBuy_OnClickListener;
	}

	public void setBuy_OnClickListener(OnClickListener btnBuy_OnClickListener) {
		this.btnBuy_OnClickListener = btnBuy_OnClickListener;
	}

	protected List<CommListItem<OrderDetail>> mOriginalValues;

	/**
	 * The list reference is stored as given, so the caller sees the num changes made by the +/-
	 * buttons.
	 */
	public PayOrderAdapter(Context context,
			List<CommListItem<OrderDetail>> values) {
		mContext = context;
		mOriginalValues = values;
	}

	public int getCount() {
		return mOriginalValues.size();
	}

	/**
	 * Returns the CommListItem wrapper; its data field holds the detail.
	 */
	public Object getItem(int position) {
		return mOriginalValues.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.view_payorder_item, null);
			vh = new ViewHolder(view);
			view.setTag(vh);
		} else { // getTag
			vh = (ViewHolder) view.getTag();
		}

		// set data
		CommListItem<OrderDetail> item = mOriginalValues.get(position);
		item.view = view; // 此处是必须要关联视图
		vh.title1.setText(item.data.theGoods.goods_name);
		vh.title2.setText(String.format("￥ %.2f", item.data.unit_price_real));
		vh.origUnitPrice.setText(String.format("(￥ %.2f)",
				item.data.unit_price_orgin));
		// The original price is shown only when it differs from the real price.
		vh.origUnitPrice
				.setVisibility(item.data.unit_price_real != item.data.unit_price_orgin ? View.VISIBLE
						: View.GONE);
		vh.cx.setText(item.data.car_model);
		// The car model is hidden when it is null or empty.
		vh.cx.setVisibility((item.data.car_model == null || item.data.car_model
				.length() == 0) ? View.GONE : View.VISIBLE);

		// The stepper is offered only when the two prices are equal. With an original price of
		// 20.00 and a real price of 15.00, the panel is INVISIBLE but keeps its space.
		if (item.data.unit_price_orgin == item.data.unit_price_real) {
			// a recycled row may have hidden the panel
			vh.buypanel.setVisibility(View.VISIBLE);
			// The (int) cast drops any fraction, so 2.0 shows as "2".
			vh.buyNum.setText(String.format("%d", (int) item.data.num));

			vh.btnDec.setTag(position);
			vh.btnDec.setOnClickListener(btnDec_OnClickListener);

			vh.btnAdd.setTag(position);
			vh.btnAdd.setOnClickListener(btnAdd_OnClickListener);
		} else {
			vh.buypanel.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	/**
	 * num stops at zero, but the buy listener is still called on each click, even one that changes
	 * nothing.
	 */
	private OnClickListener btnDec_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CommListItem<OrderDetail> item = mOriginalValues.get((Integer) v
					.getTag());
			if (item.data.num > 0) {
				item.data.num -= 1;
			}
			if (btnBuy_OnClickListener != null)
				btnBuy_OnClickListener.onClick(v);
			notifyDataSetChanged();
		}
	};

	/**
	 * num has no upper bound. The buy listener sees the new value before the row is rebound.
	 */
	private OnClickListener btnAdd_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CommListItem<OrderDetail> item = mOriginalValues.get((Integer) v
					.getTag());
			item.data.num += 1;
			if (btnBuy_OnClickListener != null)
				btnBuy_OnClickListener.onClick(v);
			notifyDataSetChanged();
		}
	};

	/**
	 * Looked up once per inflated row and kept as the view's tag, so recycled rows skip
	 * findViewById.
	 */
	protected static class ViewHolder {

		public TextView title1;
		public TextView title2;
		public TextView origUnitPrice;
		public TextView cx;

		public Button btnDec;
		public TextView buyNum;
		public Button btnAdd;

		public View buypanel;

		ViewHolder(View convertView) {
			title1 = (TextView) convertView.findViewById(R.id.tvTitle1);
			title2 = (TextView) convertView.findViewById(R.id.tvTitle2);
			origUnitPrice = (TextView) convertView
					.findViewById(R.id.tvOrigUnitPrice);

			cx = (TextView) convertView.findViewById(R.id.tvCX);

			btnDec = (Button) convertView.findViewById(R.id.btnDec);
			buyNum = (TextView) convertView.findViewById(R.id.tvBuyNum);
			btnAdd = (Button) convertView.findViewById(R.id.btnAdd);

			buypanel = convertView.findViewById(R.id.ll1);
		}

	}

}
