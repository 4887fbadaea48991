/*
 * Int codes that name player events and requests, plus one string constant, kept as public static
 * finals for other classes to compare against.
 */
package com.ralviria.mobile.util;

/** Player相关消息 */
public class MessageInfo {
	/**
	 * Codes are grouped by meaning, not value. 18 stands alone, and the rest fall between 81 and
	 * 145 with gaps; no two share a value.
	 */
	public static final int MSG_RECORDING_STOP = 18;

	public static final int MSG_EXIT = 101;
	public static final int MSG_LOGON_SUCCESS = 97;
	public static final int MSG_FRESH_SPEED = 81;

	/**
	 * 81 to 89 are all taken, some here and some below. A new code must avoid every value in this
	 * class, since handlers tell messages apart only by this number.
	 */
	public static final int MSG_RECORDING = 82;
	public static final int MSG_SHOWPROGRESS = 83;
	public static final int MSG_HIDEPROGRESS = 84;

	public static final int MSG_START_PLAY = 87;//启动播放
	public static final int MSG_PLAYING = 88;//正在播放
	public static final int MSG_PLAY_END = 89;//播放结束

	public static final int MSG_SET_VOLUME = 86;//设置音量
	public static final int MSG_RECORD_END = 120;//录像结束
	public static final int MSG_RECORD_ERROR = 85;//录像错误
	public static final int MSG_UPDATING_SEEKBAR = 105;//更新进度条
	public static final int MSG_PLAY_ERROR = 104;//播放错误
	public static final int MSG_REW_FINISH = 102;//回放结束
	public static final int MSG_FF_FINISH = 103;//快进结束
	public static final int MSG_LOGON_FAILED = 98;//登录失败
	public static final int MSG_INIT_FAILED = 99;//初始化失败
	public static final int MSG_PIC_SUCCESS = 100;//抓图成功
	public static final int MSG_NETWORK_BROKEN = 113;//网络断开
	public static final int MSG_PPP_INIT = 114;//初始化连接
	public static final int MSG_DEVICE_ON_LINE = 115;//设备在线
	public static final int MSG_H264_DATA = 116;//H264数据，用于显示H264码流
	public static final int MSG_MJPEG   = 117;//MJPEG
	public static final int MSG_FILE_NOTFOUND = 112;//文件不存在
	public static final int SURFACE_SIZE = 118;
	public static final int MSG_TIMEOUT=119;
	
	/**
	 * The horizontal and vertical overlay codes are not adjacent: H is 128 and V is 121.
	 */
	public static final int MSG_HIDE_OVERLAY_H = 128;

	public static final int MSG_RYHT_SHOW_BMAP = 129;
	
	public static final int MSG_HIDE_OVERLAY_V = 121;
	public static final int MSG_SHOW_BUFFERING = 130;			//显示缓冲
	public static final int MSG_HIDE_BUFFERING = 131;			//隐藏缓冲

	public static final int MSG_TOAST_BUFFERING = 132;			//显示缓冲状态信息提示
	public static final int MSG_NOT_SUPPORT_PTZ = 133;			//云台无权限操作

	public static final int MSG_ZOOM_IN = 134;					//镜头放大
	public static final int MSG_ZOOM_OUT = 135;					//镜头缩小
	public static final int MSG_ZOOM_IN_LIMIT = 136;			//镜头放大到极限
	public static final int MSG_ZOOM_OUT_LIMIT = 137;			//镜头缩小到极限
	
	/**
	 * 138 to 143 are not used in this class.
	 */
	public static final int MSG_ZOOM_FAULT = 144;				//镜头缩放命令错误
	
	public final static int MSG_VIDEO_PROGRESS = 145;			//进度条
	
	/**
	 * The only non-numeric constant. Changing its text changes the value every reader of this
	 * constant gets.
	 */
	public static final String SHARED_PREFERENCE_NAME="189eys";

}
