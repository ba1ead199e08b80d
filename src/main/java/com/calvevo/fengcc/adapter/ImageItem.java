/*
 * Holds one picture as a file path, an in-memory bitmap, or both.
 */
package com.calvevo.fengcc.adapter;

import android.graphics.Bitmap;

import com.calvevo.fengcc.common.ScalingUtils;

/**
 * 一张图片：相册里的（imagePath）或拍照得到的（bitmap）
 */
public class ImageItem {
	public String imagePath;
	public Bitmap bitmap;

	// 没有 bitmap 时从 imagePath 抽样解码
	public Bitmap getBitmap() {
		// A stored bitmap wins; otherwise each call decodes the file again, fitted within 640 by
		// 800, without keeping the result.
		if (bitmap == null && imagePath != null) {
			return ScalingUtils.decodeFileLessMax(imagePath, 640, 800, ScalingUtils.ScalingLogic.FIT);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
