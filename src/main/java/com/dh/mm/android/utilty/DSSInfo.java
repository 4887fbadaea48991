package com.dh.mm.android.utilty;

/** The version of the platform logged in to ("2.2", "3.0"...), which picks the protocol forms. */
public class DSSInfo {
	private static String s_strDssVersion = "2.2";

	public static String getDssVersion() {
		return s_strDssVersion;
	}

	public static void setDssVersion(String strDssVersion) {
		s_strDssVersion = strDssVersion;
	}
}
