/*
 * Binds a list of goods items to list rows, reusing SpecListAdapter.ViewHolder for each row's
 * widgets. getView fills in price, original price, name, counters, shop name, distance and up to
 * three car-model buttons, and tags each clickable widget with its row position. The adapter's own
 * listeners for car model, add and decrease read that tag to find the item, change its data, pass
 * the click on to the buy listener if one is set, then redraw through notifyDataSetChanged. The
 * outside listeners for order count, distance, comments and detail view are attached only if they
 * are set before rows are drawn.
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

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.ImageManage;
import com.calvevo.fengcc.common.LocationHelper;

import java.util.List;

import org.json.JSONException;

public class GoodsTypeAdapter extends BaseAdapter {
	private static final String TAG = "GoodsTypeAdapter";

	private Context mContext;
	/**
	 * Held by reference from the constructor, not copied: the adapter changes each item's buyNum
	 * and sel_car_model and sets item.view, so the caller sees these changes.
	 */
	protected List<CommListItem<FengCCDataModel.Goods>> mOriginalValues;
	/**
	 * Passed to ImageManage.setImageViewBitmap each time an icon is loaded, so it should be
	 * assigned before rows with pictures are drawn.
	 */
	public Handler handler;// 刷新图标

	private OnClickListener btnOrderNum_OnClickListener;// 浏览量

	public OnClickListener getBtnOrderNum_OnClickListener() {
		return btnOrderNum_OnClickListener;
	}

	public void setBtnOrderNum_OnClickListener(OnClickListener l) {
		this.btnOrderNum_OnClickListener = l;
	}

	private OnClickListener btnDistince_OnClickListener;// 距离

	public OnClickListener getBtnDistince_OnClickListener() {
		return btnDistince_OnClickListener;
	}

	public void setBtnDistince_OnClickListener(OnClickListener l) {
		this.btnDistince_OnClickListener = l;
	}

	private OnClickListener btnBuy_OnClickListener;// 购买数量或车型变化

	public OnClickListener getBuy_OnClickListener() {
		return btnBuy_OnClickListener;
	}

	public void setBuy_OnClickListener(OnClickListener l) {
		this.btnBuy_OnClickListener = l;
	}

	private OnClickListener btnViewInfo_OnClickListener;// 查询具体的信息

	public OnClickListener getBtnViewInfo_OnClickListener() {
		return btnViewInfo_OnClickListener;
	}

	public void setBtnViewInfo_OnClickListener(OnClickListener l) {
		this.btnViewInfo_OnClickListener = l;
	}

	private OnClickListener btnCommentNum_OnClickListener;// 评论量

	public OnClickListener getBtnCommentNum_OnClickListener() {
		return btnCommentNum_OnClickListener;
	}

	public void setBtnCommentNum_OnClickListener(OnClickListener l) {
		this.btnCommentNum_OnClickListener = l;
	}

	public GoodsTypeAdapter(Context context,
			List<CommListItem<FengCCDataModel.Goods>> originalList) {
		this.mContext = context;
		this.mOriginalValues = originalList;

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
		View v;
		SpecListAdapter.ViewHolder holder;

		// A new row is inflated and its holder is kept as the view's tag, and a recycled row gets
		// its holder back from that tag, so any convertView must come from this method.
		if (convertView == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.view_spec_item,
					null);
			holder = new SpecListAdapter.ViewHolder(v);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (SpecListAdapter.ViewHolder) v.getTag();
		}

		CommListItem<FengCCDataModel.Goods> item = mOriginalValues
				.get(position);
		// Rows are recycled, so this only points at the row view most recently bound to this item.
		item.view = v;

		// Cleared first so a recycled row does not keep the last item's picture while the new one
		// loads or when pic is empty.
		holder.icon.setImageDrawable(null);
		if (item.data.pic != null && item.data.pic.length() > 0) {
			try {
				ImageManage.setImageViewBitmap(handler, holder.icon,
						item.data.pic);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		holder.isSel.setVisibility(item.data.isSel() ? View.VISIBLE
				: View.GONE);

		holder.title3.setVisibility(View.GONE);
		// The current price uses two decimals, e.g. 12.5 shows as "￥ 12.50", while the line below
		// shows unit_price in brackets as the original price.
		holder.title2.setText(String.format("￥ %.2f", item.data.getUnitPrice()));// 显示价格
		holder.tvOrigUnitPrice.setText(String.format("(￥ %.2f)",
				item.data.unit_price));// 显示原价
		holder.buyBox.setVisibility(item.data.isShowBuyBox ? View.VISIBLE
				: View.GONE);
		holder.buyNum.setText(String.format("%d", item.data.buyNum));
		holder.title1.setText(item.data.goods_name);
		// The cast drops the fraction, e.g. a point value of 4.7 shows as "4".
		holder.btnCommentNum.setText(String.format("%d",(int) item.data.point));
		holder.orderNum.setText(String.format("%d",(int) item.data.order_num));
		holder.orderNum.setTag(position);
		holder.distince
				.setText(LocationHelper.getDistinceStr(item.data.theShop.jd,
						item.data.theShop.wd));// 距离
		holder.distince.setTag(position);
		holder.shopName.setText(item.data.theShop.shop_name);// 商家名称
		holder.orderNum.setTag(position);
		// When this listener is null, a recycled view keeps any listener it was given before.
		if (btnOrderNum_OnClickListener != null)// 访问量
			holder.orderNum.setOnClickListener(btnOrderNum_OnClickListener);
		holder.distince
				.setText(LocationHelper.getDistinceStr(item.data.theShop.jd,
						item.data.theShop.wd));// 距离
		holder.distince.setTag(position);
		if (btnDistince_OnClickListener != null)// 距离
			holder.distince.setOnClickListener(btnDistince_OnClickListener);
		holder.btnCommentNum.setTag(position);
		if (btnCommentNum_OnClickListener != null)// 评论数量
			holder.btnCommentNum
					.setOnClickListener(btnCommentNum_OnClickListener);

		// Only three car-model buttons exist, so an item with more models shows just the first
		// three.
		Button[] btnCXs = { holder.cx0, holder.cx1, holder.cx2 };

		for (int i = 0; i < btnCXs.length; i++) {
			// E.g. with two models in cxjs, cx0 and cx1 show them and cx2 is hidden.
			if (item.data.cxjs.size() > i) {
				btnCXs[i].setVisibility(View.VISIBLE);
				btnCXs[i].setText(item.data.cxjs.get(i).car_model);
				// The button whose text matches sel_car_model gets the yellow background and light
				// text, and the others get the bordered style.
				if (item.data.sel_car_model != null && item.data.sel_car_model.equals(item.data.cxjs.get(i).car_model)) {
					btnCXs[i]
							.setBackgroundResource(R.drawable.selector_shap_round_rectangle_yellow);
					btnCXs[i].setTextColor(mContext.getResources().getColor(R.color.cf5f5f5));
				} else {
					btnCXs[i]
							.setBackgroundResource(R.drawable.shap_bg_border);
					btnCXs[i]
							.setTextColor(mContext.getResources().getColorStateList(R.drawable.selector_text_blue));
				}
			} else {
				btnCXs[i].setVisibility(View.GONE);
			}

			// The tag and listener are set on hidden buttons too, so each button always points to
			// the current row.
			btnCXs[i].setTag(position);
			btnCXs[i].setOnClickListener(cx_OnClickListener);
		}

		holder.btnDec.setTag(position);
		holder.btnDec.setOnClickListener(btnDec_OnClickListener);

		holder.btnAdd.setTag(position);
		holder.btnAdd.setOnClickListener(btnAdd_OnClickListener);

		holder.icon.setTag(position);
		if (btnViewInfo_OnClickListener != null)
			holder.icon.setOnClickListener(btnViewInfo_OnClickListener);

		return v;
	}

	private OnClickListener cx_OnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Integer row position set in getView.
			int pos = (Integer) v.getTag();
			CommListItem<FengCCDataModel.Goods> item = mOriginalValues.get(pos);
			// The selection is taken from the button text, which getView set to the model's
			// car_model, so the comparison there matches it.
			item.data.sel_car_model = ((Button) v).getText()
					.toString();
			if (btnBuy_OnClickListener != null) {
				btnBuy_OnClickListener.onClick(v);
			}
			// Redrawing moves the highlight to the newly chosen model.
			notifyDataSetChanged();
		}
	};

	private OnClickListener btnAdd_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			CommListItem<FengCCDataModel.Goods> item = mOriginalValues.get(pos);
			// No upper limit is checked here.
			item.data.buyNum++;
			if (btnBuy_OnClickListener != null) {
				btnBuy_OnClickListener.onClick(v);
			}
			notifyDataSetChanged();
		}
	};

	private OnClickListener btnDec_OnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			CommListItem<FengCCDataModel.Goods> item = mOriginalValues.get(pos);
			// The count never goes below zero, but the buy listener is still called and the list
			// redrawn even when nothing changed.
			if (item.data.buyNum > 0)
				item.data.buyNum--;

			if (btnBuy_OnClickListener != null) {
				btnBuy_OnClickListener.onClick(v);
			}

			notifyDataSetChanged();
		}
	};
}
