/*
 * Static helper that encodes a bitmap as PNG bytes.
 */
package com.lannoza.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	/**
	 * 图片转成PNG字节数组，recycle为true时转换后回收图片
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (recycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
