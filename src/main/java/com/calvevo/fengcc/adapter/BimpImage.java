/*
 * Process-wide static state for the images picked for a comment.
 */
package com.calvevo.fengcc.adapter;

import java.util.ArrayList;

/**
 * 评论时选中的图片（最多 9 张，由调用方控制）
 */
public class BimpImage {
	public static int max = 0;
	public static String detailid;
	/**
	 * Shared by reference; ImageGridAdapter reads it directly.
	 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
