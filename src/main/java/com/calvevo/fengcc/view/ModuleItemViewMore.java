/*
 * Behaves exactly like ModuleItemView; only the class differs.
 */
package com.calvevo.fengcc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页“更多”功能块，与其它功能块相同
 */
public class ModuleItemViewMore extends ModuleItemView {

	public ModuleItemViewMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
