/*
 * Shrinks a bitmap to fit within maxW by maxH while keeping its aspect ratio. A null bitmap, or
 * one already inside the box, is returned unchanged.
 */
package com.calvevo.fengcc.common;

import android.graphics.Bitmap;

/**
 * 图片压缩：按比例缩小到 maxW x maxH 以内
 */
public class CompressPic {

	public static Bitmap compressImage(Bitmap src, int maxW, int maxH) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		if (w <= maxW && h <= maxH) {
			return src;
		}
		// The smaller ratio fits the tighter side. For example, 400x200 into 100x100 gives scale
		// 0.25, so the result is 100x50.
		float scale = Math.min((float) maxW / w, (float) maxH / h);
		return Bitmap.createScaledBitmap(src, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
	}
}
