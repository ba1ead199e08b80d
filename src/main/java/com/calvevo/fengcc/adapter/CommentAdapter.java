/*
 * Shows comments on goods: the staff name, goods name, text, date, overall rating and up to nine
 * picture slots. The list passed to the constructor is stored as is, not copied. On each draw the
 * comment's BitmapList is cleared and then refilled through ImageManage, one call per picture
 * path. The nine slots are reset, and any bitmaps present in BitmapList at that point are placed
 * in the first slots. An optional click listener is attached to every filled slot, and each slot
 * carries its row position in its tag.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.ImageManage;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.view.MyGridView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class CommentAdapter extends BaseAdapter{
	private Context mContext;
	public Handler handler;
	/**
	 * Shared by every filled picture slot; it is attached only to slots that got a bitmap during
	 * the current draw.
	 */
	private View.OnClickListener image_OnClickListener;
	/**
	 * Getter for the picture click listener, named without the usual get prefix.
	 */
	public View.OnClickListener image_OnClickListener()
	{
		return image_OnClickListener;
	}
	public void setimage_OnClickListener(View.OnClickListener value)
	{
		image_OnClickListener=value;
	}
	protected List<CommListItem<FengCCDataModel.GoodsComment>> mOriginalValues;
	
	public CommentAdapter(Context context,
			List<CommListItem<FengCCDataModel.GoodsComment>> list) {
		mContext = context;
		mOriginalValues=list;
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
			rowView = inflater.inflate(R.layout.view_comment_item, null);
			holder = new ViewHolder(rowView);
			rowView.setTag(holder);
		}else {
			holder = (ViewHolder) rowView.getTag();
		}
        CommListItem<FengCCDataModel.GoodsComment> theitem=mOriginalValues.get(position);
        theitem.view = rowView;
		holder.staffName.setText(theitem.data.staff_Name);
		// The goods name is written only when the comment has a goods object.
		if(theitem.data.good!=null)
			holder.commGoodsName.setText(theitem.data.good.goods_name);
		holder.commcontent.setText(theitem.data.comm_content);
		holder.commData.setText(DateUtil.FormatDateTime(theitem.data.comm_date, "yyyy-MM-dd"));
		
		// total_point is cast to float because setRating takes a float.
		holder.commRatingBarZtpj.setRating((float) theitem.data.total_point);
		// Emptied on every draw, so the list holds only the bitmaps requested in this call.
		theitem.data.BitmapList.clear();
		if(theitem.data.getCommPics().length>0)
		{
			try {
				// Each picture path goes to ImageManage with the handler and the bitmap list; the
				// catch is outside the loop, so one JSONException skips the remaining paths.
				for(String commpic:theitem.data.getCommPics()	)
				{
					 ImageManage.GetImageViewBitmap(handler, theitem.data.BitmapList,
								commpic);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Resets all nine slots: with 3 pictures, slots 0 to 2 are visible and 3 to 8 are gone,
		// and every slot loses its old image and listener from a recycled row.
		for (int pointer = 0; pointer < holder.commImageList.size() ; pointer++) 
		{
			ImageView imageView=holder.commImageList.get(pointer);
			imageView.setVisibility(pointer < theitem.data.getCommPics().length ? View.VISIBLE : View.GONE);
			imageView.setImageDrawable(null);
			imageView.setOnClickListener(null);
		}
			if(theitem.data.BitmapList!=null)
			{
				// each image carries its row position for the click listener
				for(int m=0;m<theitem.data.BitmapList.size() && m<holder.commImageList.size();m++)
				{
					ImageView imageView=holder.commImageList.get(m);
					imageView.setImageBitmap(theitem.data.BitmapList.get(m));
					imageView.setTag(position);
					if(image_OnClickListener!=null)
					{
						imageView.setOnClickListener(image_OnClickListener);	
					}
				}
			}
		return rowView;
	}
	
	/**
	 * Caches one row's child views, including a fixed set of nine picture slots.
	 */
	public static class ViewHolder {
		public TextView staffName;
		public TextView commGoodsName;
		public TextView commcontent;
		public RatingBar commRatingBarZtpj;
		public TextView commData;
		public MyGridView commnoScrollgridview;
		public Button distince;
		private List<ImageView> commImageList;
		ViewHolder(View view) {
			staffName=(TextView)view.findViewById(R.id.staffName);
			commGoodsName=(TextView)view.findViewById(R.id.commGoodsName);
			commcontent=(TextView)view.findViewById(R.id.commcontent);
			commRatingBarZtpj=(RatingBar)view.findViewById(R.id.commRatingBarZtpj);
			commData=(TextView)view.findViewById(R.id.commData);
			// Fixed order of the nine slots; position m in BitmapList always goes to slot m.
			commImageList = Arrays.asList(new ImageView[] { 
					(ImageView) view.findViewById(R.id.commimage0),
					(ImageView) view.findViewById(R.id.commimage1),
					(ImageView) view.findViewById(R.id.commimage2),
					(ImageView) view.findViewById(R.id.commimage3),
					(ImageView) view.findViewById(R.id.commimage4),
					(ImageView) view.findViewById(R.id.commimage5),
					(ImageView) view.findViewById(R.id.commimage6),
					(ImageView) view.findViewById(R.id.commimage7),
					(ImageView) view.findViewById(R.id.commimage8)
			});
		}
	}
}
