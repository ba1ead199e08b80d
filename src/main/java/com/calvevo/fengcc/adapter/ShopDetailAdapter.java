/*
 * Binds a list of goods items into list rows and lets the user change each row's buy count and
 * pick a car model in place. getView reuses rows through a ViewHolder, fills the text, image and
 * buttons from the item's Goods data, and tags every clickable with its position. The three shared
 * click listeners read that tag back, change the Goods in the shared list, pass the click to the
 * optional buy callback, and call notifyDataSetChanged so getView redraws the row.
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
import com.calvevo.fengcc.biz.FengCCDataModel.Goods;
import com.calvevo.fengcc.biz.ImageManage;

import java.util.List;

import org.json.JSONException;

public class ShopDetailAdapter extends BaseAdapter  {

	private static final String TAG = "ShopDetailAdapter";
	private Context mContext;
	/**
	 * Held by reference, not copied, so edits made here to buyNum or sel_car_model are seen by
	 * whoever passed the list in.
	 */
	protected List<CommListItem<Goods>> mOriginalValues;
	/**
	 * Set by the caller and passed to ImageManage with each image load.
	 */
	public Handler handler;

	private OnClickListener btnBuy_OnClickListener;
	/**
	 * Called after each quantity or car-model change with the clicked button, whose tag holds the
	 * row position.
	 */
	public OnClickListener getBuy_OnClickListener() {
		return btnBuy_OnClickListener;
	}
	public void setBuy_OnClickListener(OnClickListener btnBuy_OnClickListener) {
		this.btnBuy_OnClickListener = btnBuy_OnClickListener;
	}

	private OnClickListener btnViewInfo_OnClickListener;
	/**
	 * Attached to each row's icon; the icon's tag holds the row position.
	 */
	public OnClickListener getBtnViewInfo_OnClickListener() {
		return btnViewInfo_OnClickListener;
	}
	public void setBtnViewInfo_OnClickListener(OnClickListener btnViewInfo_OnClickListener) {
		this.btnViewInfo_OnClickListener = btnViewInfo_OnClickListener;
	}
	
	
	public ShopDetailAdapter(Context context, List<CommListItem<Goods>> list) {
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
		// The position doubles as the id, so ids stay tied to items only while the list is not
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so a new one is inflated and its
		// child views are cached in a ViewHolder tag; later binds then skip findViewById.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.view_shopdetail_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		CommListItem<Goods> item = mOriginalValues.get(position);
		// Stores the row most recently bound to this item; because rows are recycled, the same
		// view may later be bound to another position.
		item.view = view;
		
		// Cleared first so a recycled row does not keep the previous item's picture when this item
		// has no pic, or while the new one loads.
		holder.icon.setImageDrawable(null);
		if(item.data.pic!=null && item.data.pic.length() > 0) {
			try {
				ImageManage.setImageViewBitmap(handler, holder.icon, item.data.pic);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		holder.title1.setText(item.data.goods_name);
		holder.title2.setText(String.format("￥ %.2f", item.data.getUnitPrice()));
		
		holder.isSel.setVisibility(item.data.isSel() ? View.VISIBLE:View.GONE);
		holder.buyBox.setVisibility(item.data.isShowBuyBox ? View.VISIBLE:View.GONE);
		
		// At most three car models are shown; for example, with two entries in cxjs, cx0 and cx1
		// show them and cx2 is hidden.
		Button[] btnCXs= new Button[] {holder.cx0, holder.cx1, holder.cx2};
		for (int i=0; i<btnCXs.length; i++) {
			Button btnCX = btnCXs[i];
			if (item.data.cxjs.size() > i) {
				btnCX.setVisibility(View.VISIBLE);
				btnCX.setText(item.data.cxjs.get(i).car_model);

				// The button whose text equals sel_car_model gets the yellow background and the
				// others get the border style; both branches set the style because the button may
				// come from a recycled row.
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
			
			// The shared listeners find their item through this tag, so it is set again on every
			// bind.
			btnCX.setTag(position);
			btnCX.setOnClickListener(cx_OnClickListener);
		}
		
		holder.buyNum.setText(String.format("%d", item.data.buyNum));
		holder.btnDec.setTag(position);
		holder.btnDec.setOnClickListener(btnDec_OnClickListener);
		holder.btnAdd.setTag(position);
		holder.btnAdd.setOnClickListener(btnAdd_OnClickListener);
		
		holder.icon.setTag(position);
		// When no listener has been set, the icon gets none from here.
		if (btnViewInfo_OnClickListener != null)
			holder.icon.setOnClickListener(btnViewInfo_OnClickListener);

		return view;
	}
	
	private OnClickListener btnDec_OnClickListener = new OnClickListener() { 
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			CommListItem<Goods> item = mOriginalValues.get(position);
			// The count never drops below zero: at 0 a press leaves it at 0 but still reaches the
			// buy callback and redraws.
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
			CommListItem<Goods> item = mOriginalValues.get(position);
			// No upper limit is applied here.
			item.data.buyNum++;
			if (btnBuy_OnClickListener!=null)
				btnBuy_OnClickListener.onClick(v);
			notifyDataSetChanged();
		} 
	};
	
	private OnClickListener cx_OnClickListener = new OnClickListener() { 
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			CommListItem<Goods> item = mOriginalValues.get(position);

			// The button text is the model name, so pressing the model that is already selected
			// leaves the choice unchanged.
			item.data.sel_car_model = ((Button)v).getText().toString();
			
			if (btnBuy_OnClickListener!=null)
				btnBuy_OnClickListener.onClick(v);
			notifyDataSetChanged();
		} 
	}; 
	
	/**
	 * Caches the child views of one inflated row; every field is looked up once in the
	 * constructor.
	 */
	protected static class ViewHolder {

		public ImageView icon;
		public TextView title1;
		public TextView title2;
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
