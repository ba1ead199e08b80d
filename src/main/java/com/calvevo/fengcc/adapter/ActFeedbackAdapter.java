/*
 * Shows a conversation of user feedback and staff replies as a list, one screen row per message.
 * The constructor splits each feedback entry into two rows, the user's message and then the reply,
 * so the list is twice as long as the input. Both rows share the entry's time and user. getView
 * fills one side of a shared row layout and hides the other side. The public handler is passed to
 * ImageManage whenever the user's head photo is loaded.
 */
package com.calvevo.fengcc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.ImageManage;
import com.calvevo.fengcc.common.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ActFeedbackAdapter extends BaseAdapter{
	private static final String TAG = "ActFeedbackAdapter";
	/**
	 * Flattened rows, built only in the constructor and then wrapped into mOriginalValues; the
	 * other methods read only mOriginalValues.
	 */
	private List<FengCCDataModel.FeedBack> resultlist;
	private Context mContext;
	/**
	 * Passed to ImageManage with every head photo load; it is null until a caller assigns it.
	 */
	public Handler handler;
	protected List<CommListItem<FengCCDataModel.FeedBack>> mOriginalValues;
	
	public ActFeedbackAdapter(Context context,
			List<CommListItem<FengCCDataModel.FeedBack>> list) {
		mContext = context;
		resultlist=new ArrayList<FengCCDataModel.FeedBack>();
		// each feedback becomes two rows: the user's message and the reply
		for(CommListItem<FengCCDataModel.FeedBack> item:list)
		{
			FengCCDataModel.FeedBack tempitemfrom=new FengCCDataModel.FeedBack();
			tempitemfrom.feedbackcontent=item.data.feedbackcontent;
			tempitemfrom.replycontent="";
			tempitemfrom.create_time=item.data.create_time;
			tempitemfrom.staffcaruser=item.data.staffcaruser;
			// Marks the user's message row; replycontent is set to "" so getView finds its reply
			// side empty and hides it.
			tempitemfrom.isbackcontent=true;
			resultlist.add(tempitemfrom);
			FengCCDataModel.FeedBack tempitemto=new FengCCDataModel.FeedBack();
			tempitemto.replycontent=item.data.replycontent;
			// Empty feedbackcontent makes getView hide the message side of this reply row.
			tempitemto.feedbackcontent="";
			tempitemto.create_time=item.data.create_time;
			tempitemto.isbackcontent=false;
			tempitemto.staffcaruser=item.data.staffcaruser;
			resultlist.add(tempitemto);
		};
		// Each row is wrapped so getView can record which view last showed it.
		mOriginalValues=CommListItem.from(resultlist);
	}

	@Override
	public int getCount() {
		// Twice the number of feedback entries: 3 entries give 6 rows, and position 4 is the third
		// entry's message while 5 is its reply.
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
			rowView = inflater.inflate(R.layout.view_feedback_item, null);
			holder = new ViewHolder(rowView);
			rowView.setTag(holder);
		}else {
			holder = (ViewHolder) rowView.getTag();
		}
        
        CommListItem<FengCCDataModel.FeedBack> theitem=mOriginalValues.get(position);
        // Records the view that currently shows this row; a recycled view can later be recorded
        // for another row too.
        theitem.view = rowView;
        
        // Message row: shows the user's text and loads the user's head photo into the left-hand
        // image.
        if(theitem.data.isbackcontent&&theitem.data.feedbackcontent!=null&&theitem.data.feedbackcontent.length()>0)
        {
        	holder.text_messageto.setText(theitem.data.feedbackcontent);
        	try {
				ImageManage.setImageViewBitmap(handler, holder.image_headto,theitem.data.staffcaruser.head_photo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        else if(theitem.data.replycontent!=null&&theitem.data.replycontent.length()>0)
        {
        	holder.text_messagefrom.setText(theitem.data.replycontent);
        }
        // Both rows of one entry show the same time, because the constructor copied create_time
        // into each.
        holder.text_time.setText(DateUtil.FormatDateTime(theitem.data.create_time, "yyyy-MM-dd HH:mm:ss"));
        // A recycled row may still hold text from another position, so the side this row did not
        // fill is hidden rather than cleared.
        if(theitem.data.feedbackcontent.length()==0)
        	holder.item_to.setVisibility(View.GONE);
        else
        	holder.item_to.setVisibility(View.VISIBLE);
        if(theitem.data.replycontent.length()==0)
        	holder.item_from.setVisibility(View.GONE);
        else
        	holder.item_from.setVisibility(View.VISIBLE);
        
		return rowView;
	}
	/**
	 * Caches the child views of one row layout so recycled rows skip the findViewById lookups.
	 */
	protected static class ViewHolder {
		public TextView text_time;
		public TextView text_messageto;
		public TextView text_messagefrom;
		public ImageView image_headto;
		public ImageView image_headfrom;
		public RelativeLayout item_from;
		public RelativeLayout item_to;
		ViewHolder(View view) {
			text_time=(TextView)view.findViewById(R.id.text_time);
			text_messageto=(TextView)view.findViewById(R.id.text_messageto);
			text_messagefrom=(TextView)view.findViewById(R.id.text_messagefrom);
			image_headto=(ImageView)view.findViewById(R.id.image_headto);
			image_headfrom=(ImageView)view.findViewById(R.id.image_headfrom);
			item_from=(RelativeLayout)view.findViewById(R.id.item_from);
			item_to=(RelativeLayout)view.findViewById(R.id.item_to);
		}
	}
}
