package com.mm.android.avnetsdk.utilty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 保存 AV_LoadMAC 载入的认证文件内容，AV_Cleanup 时清除。
 */
public class CheckMac {
	private static byte[] s_macData = null;

	public static synchronized void LoadMac(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			s_macData = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void clean() {
		s_macData = null;
	}
}
