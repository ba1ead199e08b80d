/*
 * Checks fit-inside scaling. A 400x300 PNG in the cache is decoded to fit 120x120, is left at its
 * size for 800x800, and yields null when the file is missing. CompressPic.compressImage shrinks an
 * in-memory bitmap by the same rule.
 */
package com.calvevo.fengcc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScalingUtilsTest {

	@Test
	public void picturesAreFittedInsideTheSizeAsked() throws Exception {
		Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		FileOutputStream out = new FileOutputStream(f);
		src.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// FIT keeps the 4:3 ratio: width limit 120 gives scale 0.3, so height 300 becomes 90.
		Bitmap b = ScalingUtils.decodeFileLessMax(f.getPath(), 120, 120, ScalingUtils.ScalingLogic.FIT);
		assertEquals("120x90", b.getWidth() + "x" + b.getHeight());
		b = ScalingUtils.decodeFileLessMax(f.getPath(), 800, 800, ScalingUtils.ScalingLogic.FIT);
		assertEquals("400x300", b.getWidth() + "x" + b.getHeight());
		assertNull(ScalingUtils.decodeFileLessMax(f.getPath() + ".none", 120, 120, ScalingUtils.ScalingLogic.FIT));

		// With 200x50 the height binds: 400*50/300 is 66.67, truncated to 66.
		b = CompressPic.compressImage(src, 200, 50);
		assertEquals("66x50", b.getWidth() + "x" + b.getHeight());
		// A bitmap already inside 640x800 comes back equal to the source.
		assertEquals(src, CompressPic.compressImage(src, 640, 800));
		assertNull(CompressPic.compressImage(null, 640, 800));
	}
}
