package com.ralviria.mobile.util;

import android.util.DisplayMetrics;

public class ScreenAdpter {

	public static class Result{
		public int width;
		public int height;
		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer("width: "); 
			buffer.append(width).append("  height:").append(height);
			return buffer.toString();
		}
		
	}
	
	
	/**
	 * 计算适用手机屏幕的尺寸
	 * @param screenWidth 手机屏幕尺寸
	 * @param screenHeight 手机屏幕尺寸
	 * @param videoWidth  视频尺寸
	 * @param videoHeight 视频尺寸
	 * @return 按视频宽高比缩放后的尺寸
	 */
	public static Result getSuitableSize(int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
	
		Result result = new Result();
		if( ((float)screenWidth / screenHeight)  >  ((float) videoWidth / videoHeight)){
			int height = videoHeight * screenWidth / videoWidth;
			int width = screenWidth;
			if (height > screenHeight) {
				width = width *screenHeight / height;
				height = screenHeight;
			}
			
			result.width = width;
			result.height = height;
		}else{
			int width = videoWidth * screenHeight / videoHeight;
			int height = screenHeight;
			if (width > screenWidth) {
				height = height* screenWidth / width;
				width = screenWidth;
			}
			result.width = width;
			result.height = height;
		}
		
		return result;
	}

	/**
	 * The display's landscape sizes, read just after a screen asks for landscape: the phone turns
	 * only after that call returns, so portrait's sizes are swapped.
	 */
	public static void landscape(DisplayMetrics dm) {
		if (dm.widthPixels < dm.heightPixels) {
			int w = dm.widthPixels;
			dm.widthPixels = dm.heightPixels;
			dm.heightPixels = w;
		}
	}
}
