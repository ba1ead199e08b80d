/*
 * Home-screen tile: inflates view_module_item into itself as a vertical layout and exposes its
 * clickable area, icon and label as public fields for callers to fill and wire.
 */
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
 * 首页功能块：图标 + 文字，整块（content）可点击
 */
public class ModuleItemView extends LinearLayout {
	public View content;
	public ImageView imgView;
	public TextView textView;

	public ModuleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_module_item, this, true);
		// content is the whole view, so a click listener set on it covers both the icon and the
		// text.
		content = this;
		imgView = (ImageView) findViewById(R.id.ivImg);
		textView = (TextView) findViewById(R.id.tvText);
	}
}
