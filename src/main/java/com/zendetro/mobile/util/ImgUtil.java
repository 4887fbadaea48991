package com.zendetro.mobile.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Image helpers for the plugins and players. */
public class ImgUtil {

	/** Writes the bitmap to path (PNG for a .png name, else JPEG); false when it cannot. */
	public static boolean saveBitmap2file(Bitmap bmp, String path) {
		if (bmp == null || path == null) {
			return false;
		}
		File parent = new File(path).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				return bmp.compress(format, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** The bitmap as PNG bytes (a share message's thumbnail). */
	public static byte[] bitmap2Bytes(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
