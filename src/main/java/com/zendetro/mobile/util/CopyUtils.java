/*
 * Copies a directory tree into a destination folder, either from the app's bundled assets or from
 * the file system, and copyFile streams the bytes. Both tree methods create dst/<last path segment
 * of src>, then walk the children. Each file child is copied, and each other child is handled by a
 * recursive call with that child as src and the new folder as dst, so the nesting is rebuilt.
 * Return codes are 0 for success, -1 for a null or empty argument and -2 for an IOException while
 * listing or creating files.
 */
package com.zendetro.mobile.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyUtils {
	private static final String LOGTAG = CopyUtils.class.getCanonicalName();
	public static int copyFromAssets(Context context, String src, String dst){
		if(context==null||src==null||"".equals(src)||dst==null||"".equals(dst)){
			return -1;//参数错误
		}
		String srcFileName = src;
		int index = src.lastIndexOf('/');
		if(index>=0){
			srcFileName = src.substring(index+1);
		}
		// Example: src "www/img" with dst "/data/x" gives the folder "/data/x/img", and the asset
		// "www/img/a.png" becomes "/data/x/img/a.png".
		String dstFile = dst + "/" +srcFileName;
		File fileTo =new File(dstFile);
		if(!fileTo.exists()){//复制目录
			fileTo.mkdirs();//创建文件夹
		}
		AssetManager am = context.getAssets();
		try {
			String[] files = am.list(src);
			for(String fileName:files){
				String fileFullPath = src + "/" +fileName;
				String dstFileFullPath = dstFile + "/" + fileName;
				// AssetManager has no isFile test, so an entry whose own listing is empty is
				// treated as a file.
				String[] temp = am.list(fileFullPath);
				if(0==temp.length){//文件复制
		            File fTo = new File(dstFileFullPath);
		            // An existing target is deleted and recreated so the copy starts from an empty
		            // file.
		            if(fTo.exists()){
		            	fTo.delete();
		            }
		            fTo.createNewFile();
		            InputStream is = am.open(fileFullPath);
		            OutputStream os = new FileOutputStream(dstFileFullPath);
		            // copyFile closes both streams, and its return code is ignored here, so a
		            // failed single-file copy still lets this method return 0.
		            copyFile(is, os);
				}else{
					// Passing dstFile rather than dst places the child folder beneath the one just
					// created; the nested call's return code is not passed up.
					copyFromAssets(context, fileFullPath, dstFile);
				}
			}
		} catch (IOException e) {//错误
			Log.e(LOGTAG, e.getLocalizedMessage(), e);
			return -2;
		}
		return 0;
	}

	public static int copyFolder(String src, String dst){
		if(src==null||"".equals(src)||dst==null||"".equals(dst)){
			return -1;//参数错误
		}
		String srcFileName = src;
		int index = src.lastIndexOf('/');
		if(index>=0){
			srcFileName = src.substring(index+1);
		}
		String dstFile = dst + "/" +srcFileName;
		File fileTo =new File(dstFile);
		if(!fileTo.exists()){//复制目录
			fileTo.mkdirs();//创建文件夹
		}
		File fileFrom =new File(src);
		try {

			// File.list gives bare names, so each one is joined back onto src with "/".
			String[] files = fileFrom.list();
			for(String fileName:files){
				String fileFullPath = src + "/" +fileName;
				String dstFileFullPath = dstFile + "/" + fileName;
				// Regular files are copied as files and the rest as folders.
				if(new File(fileFullPath).isFile()){//文件复制
		            File fTo = new File(dstFileFullPath);
		            if(fTo.exists()){
		            	fTo.delete();
		            }
		            fTo.createNewFile();
		            InputStream is = new FileInputStream(fileFullPath);
		            OutputStream os = new FileOutputStream(dstFileFullPath);
		            copyFile(is, os);
				}else{
					copyFolder(fileFullPath, dstFile);
				}
			}
		} catch (IOException e) {//错误
			Log.e(LOGTAG, e.getLocalizedMessage(), e);
			return -2;
		}
		return 0;
	}
	
	/**
	 * Reads in 2048-byte chunks until read returns 0 or -1, then closes the output and the input
	 * whether or not the copy worked, so callers must not reuse either stream. Returns 0 on
	 * success, or -1 for a null stream or any copy error.
	 */
	public static int copyFile(InputStream fisfrom, OutputStream fosto){
		if(fisfrom==null||fosto==null){
			return -1;
		}
		int result = 0;
		try{
			byte[] buffer = new byte[2048];
			int count = -1;
			while((count=fisfrom.read(buffer))>0){
				fosto.write(buffer, 0, count);
			}
		}catch(Exception ex){
			Log.e(LOGTAG, ex.getLocalizedMessage(), ex);
			result = -1;
		}finally{
			try {
				fosto.close();
				fisfrom.close();
			} catch (Exception e) {
				Log.e(LOGTAG, e.getLocalizedMessage(), e);
			}
		}
		return result;
	}
}
