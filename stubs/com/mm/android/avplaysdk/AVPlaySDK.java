package com.mm.android.avplaysdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.mm.android.audiorecord.IVoiceIntercomListener;
import com.mm.android.avplaysdk.render.AudioRender;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;
import com.mm.android.avplaysdk.render.BasicSurfaceView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Dahua decoder SDK (native decoder and renderer, not to be had). It decodes and draws
 * nothing: a stream port keeps the last frame it was given (a snapshot writes it to the file) and, while
 * recording, writes each frame to the recording file as [time in s][length][data] (big-endian ints); a file
 * port plays such a file back frame by frame at its recorded pace, reporting the position each second,
 * with pause, seek, speed and single-frame stepping. Sound opens an AudioRender; voice recording reads the
 * microphone (AudioRecord) and hands on what it hears, uncoded.
 */
public class AVPlaySDK {
	public enum CHANNEL {
		CHANNEL_MONO
	}

	public enum SAMPLE_PERSEC {
		SAMPLE_PERSEC_8000, SAMPLE_PERSEC_16000
	}

	public enum BIT_PERSAMPLE {
		BIT_PERSAMPLE_8, BIT_PERSAMPLE_16
	}

	public enum AUDIO_ENC_TYPE {
		AET_PCM16, AET_G711A, AET_G711U
	}

	private static class Port implements IPlayHandle, Runnable {
		IInputDataListener m_inputListener;
		IPlayListener m_listener;
		int[] m_times;
		List<byte[]> m_frames;
		volatile byte[] m_lastFrame;
		DataOutputStream m_record;
		AudioRender m_audio;
		Thread m_thread;
		volatile boolean m_bStop, m_bPause, m_bOneFrame;
		volatile int m_nSpeed = 1, m_nStep, m_nSeekTo = -1;

		synchronized void input(byte[] frame) {
			m_lastFrame = frame;
			if (m_record != null) {
				try {
					m_record.writeInt((int) (System.currentTimeMillis() / 1000));
					m_record.writeInt(frame.length);
					m_record.write(frame);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void run() {
			int nEnd = m_times[m_times.length - 1];
			int i = 0;
			while (!m_bStop && i < m_times.length) {
				if (m_nSeekTo >= 0) {
					for (i = 0; i < m_times.length - 1 && m_times[i] < m_nSeekTo; i++) {
					}
					m_nSeekTo = -1;
				}
				if (m_bPause || (m_bOneFrame && m_nStep <= 0)) {
					sleep(20);
					continue;
				}
				if (m_bOneFrame) {
					m_nStep--;
				}
				input(m_frames.get(i));
				if (i == 0 || m_times[i] != m_times[i - 1]) {
					m_listener.onPlayPosition(this, m_times[0], nEnd, m_times[i]);
				}
				if (i + 1 < m_times.length) {
					long until = System.currentTimeMillis() + (m_times[i + 1] - m_times[i]) * 1000L / m_nSpeed;
					while (!m_bStop && m_nSeekTo < 0 && System.currentTimeMillis() < until) {
						sleep(20);
					}
				}
				i++;
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Reads a recording file: returns the frame times (null when it is missing, unreadable or empty) and
	 * adds the frames to frames when it is given.
	 */
	public static int[] readFile(String strFile, List<byte[]> frames) {
		List<Integer> times = new ArrayList<Integer>();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(strFile)));
			try {
				while (true) {
					int time = in.readInt();
					byte[] frame = new byte[in.readInt()];
					in.readFully(frame);
					times.add(time);
					if (frames != null) {
						frames.add(frame);
					}
				}
			} catch (EOFException e) {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
		if (times.isEmpty()) {
			return null;
		}
		int[] ret = new int[times.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = times.get(i);
		}
		return ret;
	}

	public static boolean startup(String strAppPackage) {
		return true;
	}

	public static int getLastError() {
		return 0;
	}

	public static IPlayHandle openStream(byte[] head, int nBufSize, int nMode, boolean bAudio, IInputDataListener listener) {
		Port port = new Port();
		port.m_inputListener = listener;
		return port;
	}

	public static IPlayHandle openFile(String strFile, boolean bAudio) {
		Port port = new Port();
		port.m_frames = new ArrayList<byte[]>();
		port.m_times = readFile(strFile, port.m_frames);
		return port.m_times == null ? null : port;
	}

	/** Starts playing on view (it draws nothing); a file port plays on its own thread. */
	public static boolean play(IPlayHandle hPlayHandle, BasicSurfaceView view, IPlayListener listener) {
		Port port = (Port) hPlayHandle;
		port.m_listener = listener;
		if (view instanceof BasicGLSurfaceView) {
			((BasicGLSurfaceView) view).m_hPlayHandle = port;
		}
		if (port.m_times != null && port.m_thread == null) {
			port.m_thread = new Thread(port, "AVPlaySDK file");
			port.m_thread.start();
		}
		return true;
	}

	public static boolean inputData(IPlayHandle hPlayHandle, byte[] data, int nOffset, int nLen) {
		Port port = (Port) hPlayHandle;
		byte[] frame = new byte[nLen];
		System.arraycopy(data, nOffset, frame, 0, nLen);
		port.input(frame);
		if (port.m_inputListener != null) {
			port.m_inputListener.notifyInputData(0);
		}
		return true;
	}

	public static boolean pause(IPlayHandle hPlayHandle, boolean bPause) {
		((Port) hPlayHandle).m_bPause = bPause;
		return true;
	}

	public static boolean stop(IPlayHandle hPlayHandle) {
		Port port = (Port) hPlayHandle;
		port.m_bStop = true;
		if (port.m_thread != null && port.m_thread != Thread.currentThread()) {
			try {
				port.m_thread.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return true;
	}

	public static void closeStream(IPlayHandle hPlayHandle) {
		stop(hPlayHandle);
		stopRecord(hPlayHandle);
		closeAudio(hPlayHandle);
	}

	public static void closeFile(IPlayHandle hPlayHandle) {
		closeStream(hPlayHandle);
	}

	/** A file port goes on from the first frame at or after nTime (seconds since 1970). */
	public static boolean setPlayPos(IPlayHandle hPlayHandle, int nTime) {
		Port port = (Port) hPlayHandle;
		if (port.m_times != null) {
			port.m_nSeekTo = nTime;
		}
		return true;
	}

	public static boolean setPlaySpeed(IPlayHandle hPlayHandle, int nMultiSpeed) {
		if (nMultiSpeed < 1) {
			return false;
		}
		((Port) hPlayHandle).m_nSpeed = nMultiSpeed;
		return true;
	}

	public static int getPlaySpeed(IPlayHandle hPlayHandle) {
		return ((Port) hPlayHandle).m_nSpeed;
	}

	public static void setPlayOneFrameMode(IPlayHandle hPlayHandle, boolean bOneFrame) {
		((Port) hPlayHandle).m_bOneFrame = bOneFrame;
	}

	public static void playOneFrame(IPlayHandle hPlayHandle) {
		((Port) hPlayHandle).m_nStep++;
	}

	public static boolean openAudio(IPlayHandle hPlayHandle) {
		Port port = (Port) hPlayHandle;
		if (port.m_audio == null) {
			port.m_audio = new AudioRender();
			if (!port.m_audio.playSound(1, 16, 8000)) {
				port.m_audio = null;
			}
		}
		return port.m_audio != null;
	}

	public static boolean closeAudio(IPlayHandle hPlayHandle) {
		Port port = (Port) hPlayHandle;
		AudioRender audio = port.m_audio;
		port.m_audio = null;
		return audio != null && audio.stopSound();
	}

	/** Writes the last frame (a picture as the stand-in device sends it) to strFileName. */
	public static boolean snapPicture(IPlayHandle hPlayHandle, String strFileName, int nQuality) {
		byte[] frame = ((Port) hPlayHandle).m_lastFrame;
		if (frame == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(strFileName);
			out.write(frame);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean startRecord(IPlayHandle hPlayHandle, String strFileName) {
		Port port = (Port) hPlayHandle;
		synchronized (port) {
			try {
				port.m_record = new DataOutputStream(new FileOutputStream(strFileName));
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	public static void stopRecord(IPlayHandle hPlayHandle) {
		Port port = (Port) hPlayHandle;
		synchronized (port) {
			if (port.m_record != null) {
				try {
					port.m_record.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				port.m_record = null;
			}
		}
	}

	public static void resetPlayer(IPlayHandle hPlayHandle) {
	}

	public static void enableRender(IPlayHandle hPlayHandle, boolean bRender) {
	}

	private static volatile Thread s_recorder;

	/** Records the microphone (mono, 16 bits) and hands the listener 40 ms of voice at a time, as it comes. */
	public static boolean openAudioRecord(final IVoiceIntercomListener listener, SAMPLE_PERSEC nSamplePerSecond, BIT_PERSAMPLE nBitPerSample,
			CHANNEL nChannel, AUDIO_ENC_TYPE nEncType) {
		final int nRate = nSamplePerSecond == SAMPLE_PERSEC.SAMPLE_PERSEC_16000 ? 16000 : 8000;
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, nRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(nRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			return false;
		}
		closeAudioRecord();
		s_recorder = new Thread("AVPlaySDK voice") {
			public void run() {
				byte[] voice = new byte[nRate * 2 / 25];
				record.startRecording();
				for (long next = System.currentTimeMillis(); s_recorder == this; next += 40) {
					int n = record.read(voice, 0, voice.length);
					AVPlaySDK.sleep(Math.max(0, next + 40 - System.currentTimeMillis()));
					if (n > 0 && s_recorder == this) {
						listener.onVoiceData(voice, 0, n);
					}
				}
				record.stop();
				record.release();
			}
		};
		s_recorder.start();
		return true;
	}

	public static void closeAudioRecord() {
		s_recorder = null;
	}
}
