package com.calvevo.fengcc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvevo.fengcc.R;

/**
 * 首页“更多”功能块
 */
public class ModuleItemViewMore extends LinearLayout {
	public View content;
	public ImageView imgView;
	public TextView textView;

	public ModuleItemViewMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_more_module_item, this, true);
		content = this;
		imgView = (ImageView) findViewById(R.id.ivImg);
		textView = (TextView) findViewById(R.id.tvText1);
	}
}
