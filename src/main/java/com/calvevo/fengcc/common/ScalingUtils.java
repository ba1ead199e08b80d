/*
 * Decodes an image file to a bitmap no larger than maxW by maxH. A bounds-only decode comes first,
 * then a decode at the largest power-of-two sample not above the size ratio, and CompressPic
 * scales the remainder exactly.
 */
package com.calvevo.fengcc.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 按最大尺寸解码图片
 */
public class ScalingUtils {

	public enum ScalingLogic {
		FIT // 保持比例，整图放进 maxW x maxH
	}

	// 解码图片文件，先按 2 的幂抽样，再缩放到不超过 maxW x maxH；文件不存在或无效时返回 null
	public static Bitmap decodeFileLessMax(String path, int maxW, int maxH, ScalingLogic logic) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		float ratio = Math.max((float) opts.outWidth / maxW, (float) opts.outHeight / maxH);
		int sample = 1;
		// For example, 4000x3000 into 800x800 gives ratio 5 and sample 4, decoding 1000x750, which
		// is then scaled to 800x600. A ratio below 2 keeps sample 1.
		while (sample * 2 <= ratio) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		return CompressPic.compressImage(bmp, maxW, maxH);
	}
}
