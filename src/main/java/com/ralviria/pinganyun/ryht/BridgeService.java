package com.ralviria.pinganyun.ryht;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import object.p2pipcam.nativecaller.NativeCaller;

/**
 * The app's service for the P2P camera library: it hands itself to NativeCaller as the callback
 * context, and passes each callback of the library on to the screen that listens for it.
 */
public class BridgeService extends Service {
	private static PlayInterface playInterface;
	private static IpcamClientInterface ipcamClientInterface;
	private static PlayBackInterface playBackInterface;
	private static PlayBackTFInterface playBackTFInterface;

	@Override
	public void onCreate() {
		super.onCreate();
		NativeCaller.PPPPSetCallbackContext(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void setPlayInterface(PlayInterface pi) {
		playInterface = pi;
	}

	public static void setIpcamClientInterface(IpcamClientInterface ipcInterface) {
		ipcamClientInterface = ipcInterface;
	}

	public static void setPlayBackInterface(PlayBackInterface pbi) {
		playBackInterface = pbi;
	}

	public static void getPlayBackVideo(PlayBackInterface pbi) {
		setPlayBackInterface(pbi);
	}

	public static void setPlayBackTFInterface(PlayBackTFInterface pbtf) {
		playBackTFInterface = pbtf;
	}

	/** Library callback: a connection status (type 0) or another notice of the camera did. */
	public void PPPPMsgNotify(String did, int type, int param) {
		if (ipcamClientInterface != null) {
			ipcamClientInterface.BSMsgNotifyData(did, type, param);
		}
		if (playInterface != null) {
			playInterface.callBackMessageNotify(did, type, param);
		}
	}

	/** Library callback: a live frame, h264Data 1 for YUV420, else JPEG. */
	public void VideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height) {
		if (playInterface != null) {
			playInterface.callBaceVideoData(videobuf, h264Data, len, width, height);
		}
	}

	/** Library callback: live PCM audio. */
	public void AudioData(String did, byte[] pcm, int len) {
		if (playInterface != null) {
			playInterface.callBackAudioData(pcm, len);
		}
	}

	/** Library callback: the answer to PPPPGetSystemParams. */
	public void CameraParamNotify(String did, int resolution, int brightness, int contrast, int hue, int saturation, int flip) {
		if (playInterface != null) {
			playInterface.callBackCameraParamNotify(did, resolution, brightness, contrast, hue, saturation, flip);
		}
	}

	/** Library callback: a frame of a recording played back from the camera's SD card. */
	public void PlaybackVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height) {
		if (playBackInterface != null) {
			playBackInterface.callBackPlaybackVideoData(videobuf, h264Data, len, width, height);
		}
	}

	/** Library callback: one entry of the SD-card recording list; bEnd is 1 on the last of the page. */
	public void RecordFileSearchResult(String did, String filename, int size, int recordcount, int pagecount, int pageindex,
			int pagesize, int bEnd) {
		if (playBackTFInterface != null) {
			playBackTFInterface.callBackRecordFileSearchResult(did, filename, size, recordcount, pagecount, pageindex, pagesize, bEnd);
		}
	}

	public interface PlayInterface {
		void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue, int saturation, int flip);

		void callBaceVideoData(byte[] videobuf, int h264Data, int len, int width, int height);

		void callBackMessageNotify(String did, int msgType, int param);

		void callBackAudioData(byte[] pcm, int len);

		void callBackH264Data(byte[] h264, int type, int size);
	}

	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

		void CameraStatus(String did, int status);
	}

	public interface PlayBackInterface {
		void callBackPlaybackVideoData(byte[] videobuf, int h264Data, int len, int width, int height);
	}

	public interface PlayBackTFInterface {
		void callBackRecordFileSearchResult(String did, String filename, int size, int recordcount, int pagecount, int pageindex,
				int pagesize, int bEnd);
	}
}
