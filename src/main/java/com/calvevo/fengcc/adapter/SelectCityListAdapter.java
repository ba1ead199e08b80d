/*
 * Lists cities from CommListItem wrappers, showing each city name and a right arrow on rows whose
 * city equals their province, which mark entries leading to a further level. Each item also
 * records the row view it was last bound to.
 */
package com.calvevo.fengcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvevo.fengcc.R;
import com.calvevo.fengcc.biz.FengCCDataModel.CityGPS;

import java.util.List;

/**
 * 选择城市列表：省份行（city 等于 province）显示右箭头，可进入下一级
 */
public class SelectCityListAdapter extends BaseAdapter {
	private Context mContext;
	protected List<CommListItem<CityGPS>> mOriginalValues;

	public SelectCityListAdapter(Context context, List<CommListItem<CityGPS>> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.view_selectcity_item, parent, false);
		}
		CommListItem<CityGPS> item = mOriginalValues.get(position);
		// Holds the view this item was last bound to; recycling can later rebind that same view to
		// another item.
		item.view = view;

		((TextView) view.findViewById(R.id.tvTitle1)).setText(item.data.city);
		// equals compares the text, so a province row is one whose city and province strings
		// match.
		view.findViewById(R.id.imgRightArrow).setVisibility(
				item.data.city.equals(item.data.province) ? View.VISIBLE : View.GONE);
		return view;
	}
}
