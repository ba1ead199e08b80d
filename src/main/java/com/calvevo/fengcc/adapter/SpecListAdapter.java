/*
 * Binds a list of goods-spec items into rows, each item pairing a goods record with its shop. Each
 * row shows price, original price, remaining stock, date, shop info and a buy box. getView reuses
 * rows through a ViewHolder and tags every clickable with the row position. Its own listeners
 * change buyNum or sel_car_model on the item in the shared list, pass the click to the optional
 * buy callback and call notifyDataSetChanged to redraw; the other callbacks are attached as given.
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
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsSpec;
import com.calvevo.fengcc.biz.ImageManage;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.LocationHelper;

import java.util.List;

import org.json.JSONException;

public class SpecListAdapter extends BaseAdapter  {

	private static final String TAG = "SpecListAdapter";
	private Context mContext;
	/**
	 * Held by reference, so the quantity and car-model edits made here are seen by the list's
	 * owner.
	 */
	protected List<CommListItem<GoodsSpec>> mOriginalValues;
	/**
	 * Set by the caller and passed to ImageManage with each image load.
	 */
	public Handler handler;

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

	/**
	 * Called after each quantity or car-model change with the clicked button, whose tag is the row
	 * position.
	 */
	private OnClickListener btnBuy_OnClickListener;
	public OnClickListener getBuy_OnClickListener() {
		return btnBuy_OnClickListener;
	}
	public void setBuy_OnClickListener(OnClickListener btnBuy_OnClickListener) {
		this.btnBuy_OnClickListener = btnBuy_OnClickListener;
	}

	private OnClickListener btnViewInfo_OnClickListener;
	public OnClickListener getBtnViewInfo_OnClickListener() {
		return btnViewInfo_OnClickListener;
	}
	public void setBtnViewInfo_OnClickListener(OnClickListener btnViewInfo_OnClickListener) {
		this.btnViewInfo_OnClickListener = btnViewInfo_OnClickListener;
	}
	
	/**
	 * Attached to the comment button in getView when set; that button's tag holds the row
	 * position.
	 */
	private OnClickListener btnCommentNum_OnClickListener;
	public OnClickListener getBtnCommentNum_OnClickListener() {
		return btnCommentNum_OnClickListener;
	}
	public void setBtnCommentNum_OnClickListener(
			OnClickListener btnCommentNum_OnClickListener) {
		this.btnCommentNum_OnClickListener = btnCommentNum_OnClickListener;
	}
	
	
	public SpecListAdapter(Context context, List<CommListItem<GoodsSpec>> list) {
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// Only a null convertView leads to inflation; a recycled row reuses the ViewHolder stored
		// in its tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.view_spec_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		CommListItem<GoodsSpec> item = mOriginalValues.get(position);
		// Points at the row last bound to this item; recycling may later bind that view to another
		// position.
		item.view = view;
		
		// Reset before loading so a recycled row does not show another goods' picture when pic is
		// null or empty.
		holder.icon.setImageDrawable(null);
		if (item.data.goods.pic != null && item.data.goods.pic.length() > 0) {
			try {
				ImageManage.setImageViewBitmap(handler, holder.icon, item.data.goods.pic);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		holder.title1.setText(item.data.goods.goods_name);
		// "%.2f" rounds to two decimals, so a unit price of 12.5 shows as "￥ 12.50"; the original
		// price uses the same format inside parentheses.
		holder.title2.setText(String.format("￥ %.2f", item.data.getUnitPrice()));
		holder.tvOrigUnitPrice.setText(String.format("(￥ %.2f)", item.data.getUnitPriceOrgin()));
		// The count is num minus consume_num, so 10 and 3 give 7; the date comes from spec_date
		// through DateUtil with a month-day pattern.
		holder.title3.setText(String.format("(余:%d) 限%s"
				, item.data.num - item.data.consume_num
				, DateUtil.FormatDateTime(item.data.spec_date, "MM'月'dd'日'")));
		
		// isSel and isShowBuyBox are read on every bind, so changing them in the data and calling
		// notifyDataSetChanged shows or hides the marker and the buy box.
		holder.isSel.setVisibility(item.data.isSel() ? View.VISIBLE:View.GONE);
		holder.buyBox.setVisibility(item.data.isShowBuyBox ? View.VISIBLE:View.GONE);
		
		// goods.point is cast to int, dropping any fraction, so 4.7 shows as "4"; order_num below
		// is handled the same way.
		holder.btnCommentNum.setText(String.format("%d", (int)item.data.goods.point));
		holder.orderNum.setText(String.format("%d", (int)item.data.goods.order_num));
		holder.orderNum.setTag(position);
		if (btnOrderNum_OnClickListener != null)
			holder.orderNum.setOnClickListener(btnOrderNum_OnClickListener);
		
		// The distance uses the shop's jd and wd, not the goods record.
		holder.distince.setText(LocationHelper.getDistinceStr(item.data.shop.jd, item.data.shop.wd));
		holder.distince.setTag(position);
		if (btnDistince_OnClickListener != null)
			holder.distince.setOnClickListener(btnDistince_OnClickListener);

		holder.btnCommentNum.setTag(position);
		if (btnCommentNum_OnClickListener != null)
			holder.btnCommentNum.setOnClickListener(btnCommentNum_OnClickListener);
		
		holder.shopName.setText(item.data.shop.shop_name);
		
		// Up to three car models from cxjs are shown; with one entry, cx0 shows it and cx1 and cx2
		// are hidden.
		Button[] btnCXs= new Button[] {holder.cx0, holder.cx1, holder.cx2};
		for (int i=0; i<btnCXs.length; i++) {
			Button btnCX = btnCXs[i];
			if (item.data.cxjs.size() > i) {
				btnCX.setVisibility(View.VISIBLE);
				btnCX.setText(item.data.cxjs.get(i).car_model);

				// Both branches set the background and text color, since a recycled button may
				// still carry the selected style.
				if (item.data.sel_car_model != null && item.data.sel_car_model.equals(item.data.cxjs.get(i).car_model)) {
					btnCX.setBackgroundResource(R.drawable.selector_shap_round_rectangle_yellow); 
					btnCX.setTextColor(mContext.getResources().getColor(R.color.cf5f5f5));
				}
				else {
					btnCX.setBackgroundResource(R.drawable.shap_bg_border); 
					btnCX.setTextColor(mContext.getResources().getColorStateList(R.drawable.selector_text_blue));
				}
			}
			else 
				btnCX.setVisibility(View.GONE);
			
			// The tag is set even on hidden buttons, so every button's position stays current.
			btnCX.setTag(position);
			btnCX.setOnClickListener(cx_OnClickListener);
		}
		
		// Shows the buyNum changes made by btnDec and btnAdd once notifyDataSetChanged redraws the
		// row.
		holder.buyNum.setText(String.format("%d", item.data.buyNum));
		holder.btnDec.setTag(position);
		holder.btnDec.setOnClickListener(btnDec_OnClickListener);
		holder.btnAdd.setTag(position);
		holder.btnAdd.setOnClickListener(btnAdd_OnClickListener);
		
		// When no view-info listener is set, the icon gets none from here.
		holder.icon.setTag(position);
		if (btnViewInfo_OnClickListener != null)
			holder.icon.setOnClickListener(btnViewInfo_OnClickListener);

		return view;
	}
	
	private OnClickListener btnDec_OnClickListener = new OnClickListener() { 
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			CommListItem<GoodsSpec> item = mOriginalValues.get(position);
			// The decrement stops at zero; a press at 0 still reaches the buy callback and
			// redraws.
			if (item.data.buyNum > 0)
				item.data.buyNum--;
			if (btnBuy_OnClickListener!=null)
				btnBuy_OnClickListener.onClick(v);
			notifyDataSetChanged();
		} 
	}; 
	
	private OnClickListener btnAdd_OnClickListener = new OnClickListener() { 
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			CommListItem<GoodsSpec> item = mOriginalValues.get(position);
			// Increments with no upper limit.
			item.data.buyNum++;
			if (btnBuy_OnClickListener!=null)
				btnBuy_OnClickListener.onClick(v);
			notifyDataSetChanged();
		} 
	};
	
	private OnClickListener cx_OnClickListener = new OnClickListener() { 
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			CommListItem<GoodsSpec> item = mOriginalValues.get(position);

			// The selected model is taken from the button's text, so pressing the current choice
			// keeps it.
			item.data.sel_car_model = ((Button)v).getText().toString();
			
			if (btnBuy_OnClickListener!=null)
				btnBuy_OnClickListener.onClick(v);
			notifyDataSetChanged();
		} 
	}; 
	
	/**
	 * Caches the child views of one inflated row, looked up once in the constructor.
	 */
	protected static class ViewHolder {

		public ImageView icon;
		public TextView title1;
		public TextView title2;
		public TextView tvOrigUnitPrice;
		public TextView title3;
		public Button orderNum;
		public Button distince;
		public Button btnCommentNum;
		public TextView shopName;
		public TextView isSel;
		public View buyBox;
		public Button cx0;
		public Button cx1;
		public Button cx2;
		public Button btnDec;
		public TextView buyNum;
		public Button btnAdd;
		
		ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.ivIcon);
			title1 = (TextView) view.findViewById(R.id.tvTitle1);
			title2 = (TextView) view.findViewById(R.id.tvTitle2);
			tvOrigUnitPrice = (TextView) view.findViewById(R.id.tvOrigUnitPrice);
			title3 = (TextView) view.findViewById(R.id.tvTitle3);
			orderNum = (Button) view.findViewById(R.id.btnOrderNum);
			distince = (Button) view.findViewById(R.id.btnDistince);
			btnCommentNum = (Button) view.findViewById(R.id.btnCommentNum);
			shopName = (TextView) view.findViewById(R.id.tvShopName);
			isSel = (TextView) view.findViewById(R.id.tvIsSel);
			buyBox = view.findViewById(R.id.vBuyBox) ;
			cx0 = (Button) view.findViewById(R.id.btnCX0) ;
			cx1 = (Button) view.findViewById(R.id.btnCX1) ;
			cx2 = (Button) view.findViewById(R.id.btnCX2) ;
			btnDec = (Button) view.findViewById(R.id.btnDec) ;
			buyNum = (TextView) view.findViewById(R.id.tvBuyNum) ;
			btnAdd = (Button) view.findViewById(R.id.btnAdd);
		}
	}
}
