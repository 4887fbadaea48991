package com.zendetro.mobile.plugins.baidu;

/**
 * The offline map download of one city, as the map's download listener last set it; DownloadingThread
 * reports it to the page until ratio reaches 100.
 */
public class BaiduMapHandler {
	public int cityId;
	public String cityName;
	/** Percent downloaded. */
	public int ratio;
}
