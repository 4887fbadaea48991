package com.hikvision.netsdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Hikvision network SDK (a device library that can't be had), with the members the
 * app calls. It speaks a plain protocol of its own over TCP to the stand-in camera standin.HikDevice:
 * each request is a count of words and the words (writeUTF), each answer one word; a real-time stream
 * is a connection of its own that brings packets (int type, int length, bytes), which go to the
 * callback and, while saving, into the file as they came (the same packets make a .hk file).
 */
public class HCNetSDK {
	public static final int NET_DVR_SYSHEAD = 1;
	public static final int NET_DVR_STREAMDATA = 2;
	public static final int NET_DVR_GET_IPPARACFG_V40 = 1062;

	static final int ERR_PASSWORD = 1, ERR_CONNECT = 7, ERR_HANDLE = 12, ERR_COMMAND = 23, ERR_FILE = 34;
	static final int EXCEPTION_PREVIEW = 0x8003;

	private final Map<Integer, Link> users = new ConcurrentHashMap<Integer, Link>();
	private final Map<Integer, RealPlay> plays = new ConcurrentHashMap<Integer, RealPlay>();
	private int nextUser, nextPlay;
	private volatile int lastError;
	private ExceptionCallBack exceptionCallBack;

	/** One logged-in connection to the camera. */
	static class Link {
		final String addr, user, password;
		final int port;
		final Socket socket = new Socket();
		DataInputStream in;
		DataOutputStream out;

		Link(String addr, int port, String user, String password) {
			this.addr = addr;
			this.port = port;
			this.user = user;
			this.password = password;
		}

		/** Connects and logs in: false when the camera refuses the user or password. */
		boolean open() throws IOException {
			socket.connect(new InetSocketAddress(addr, port), 5000);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			return "OK".equals(ask("LOGIN", user, password));
		}

		synchronized String ask(String... words) throws IOException {
			out.writeByte(words.length);
			for (String w : words) {
				out.writeUTF(String.valueOf(w));
			}
			out.flush();
			return in.readUTF();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** A real-time stream: reads its packets until it is stopped. */
	class RealPlay extends Thread {
		final int handle, userID, channel;
		final Link link;
		final RealPlayCallBack callBack;
		byte[] header;
		DataOutputStream file;
		volatile boolean stopped;

		RealPlay(int handle, int userID, int channel, Link link, RealPlayCallBack callBack) {
			this.handle = handle;
			this.userID = userID;
			this.channel = channel;
			this.link = link;
			this.callBack = callBack;
		}

		@Override
		public void run() {
			try {
				while (true) {
					int type = link.in.readInt();
					byte[] data = new byte[link.in.readInt()];
					link.in.readFully(data);
					synchronized (this) {
						if (type == NET_DVR_SYSHEAD) {
							header = data;
						}
						if (file != null) {
							writePacket(file, type, data);
						}
					}
					callBack.fRealDataCallBack(handle, type, data, data.length);
				}
			} catch (IOException e) {
				if (!stopped && exceptionCallBack != null) {
					exceptionCallBack.fExceptionCallBack(EXCEPTION_PREVIEW, userID, handle);
				}
			}
		}

		/** Starts saving: the file begins with the stream's header so that it plays on its own. */
		synchronized void save(String path) throws IOException {
			file = new DataOutputStream(new FileOutputStream(path));
			if (header != null) {
				writePacket(file, NET_DVR_SYSHEAD, header);
			}
		}

		synchronized boolean stopSave() {
			if (file == null) {
				return false;
			}
			try {
				file.close();
				return true;
			} catch (IOException e) {
				return false;
			} finally {
				file = null;
			}
		}
	}

	/** One packet of the .hk stream and file: type, length, data (standin.HikDevice sends them too). */
	public static void writePacket(DataOutputStream out, int type, byte[] data) throws IOException {
		out.writeInt(type);
		out.writeInt(data.length);
		out.write(data);
	}

	public boolean NET_DVR_Init() {
		return true;
	}

	public boolean NET_DVR_SetLogToFile(int level, String dir, boolean autoDelete) {
		return true;
	}

	public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
		exceptionCallBack = callBack;
		return true;
	}

	public int NET_DVR_GetLastError() {
		return lastError;
	}

	public int NET_DVR_Login_V30(String addr, int port, String user, String password, NET_DVR_DEVICEINFO_V30 info) {
		Link link = new Link(addr, port, user, password);
		try {
			if (!link.open()) {
				link.close();
				lastError = ERR_PASSWORD;
				return -1;
			}
		} catch (IOException e) {
			link.close();
			lastError = ERR_CONNECT;
			return -1;
		}
		synchronized (this) {
			users.put(nextUser, link);
			return nextUser++;
		}
	}

	public boolean NET_DVR_GetDVRConfig(int userID, int command, int channel, NET_DVR_IPPARACFG_V40 config) {
		Link link = users.get(userID);
		if (link == null || command != NET_DVR_GET_IPPARACFG_V40) {
			lastError = link == null ? ERR_HANDLE : ERR_COMMAND;
			return false;
		}
		try {
			String[] answer = link.ask("CONFIG").split(",");
			config.dwAChanNum = Integer.parseInt(answer[0]);
			config.dwStartDChan = Integer.parseInt(answer[1]);
			return true;
		} catch (IOException e) {
			lastError = ERR_CONNECT;
			return false;
		}
	}

	public int NET_DVR_RealPlay_V30(int userID, NET_DVR_CLIENTINFO client, RealPlayCallBack callBack, boolean blocked) {
		Link user = users.get(userID);
		if (user == null) {
			lastError = ERR_HANDLE;
			return -1;
		}
		Link link = new Link(user.addr, user.port, user.user, user.password);
		try {
			if (!link.open() || !"OK".equals(link.ask("PLAY", "" + client.lChannel, "" + client.lLinkMode))) {
				link.close();
				lastError = ERR_COMMAND;
				return -1;
			}
		} catch (IOException e) {
			link.close();
			lastError = ERR_CONNECT;
			return -1;
		}
		RealPlay play;
		synchronized (this) {
			play = new RealPlay(nextPlay++, userID, client.lChannel, link, callBack);
			plays.put(play.handle, play);
		}
		play.start();
		return play.handle;
	}

	public boolean NET_DVR_StopRealPlay(int playHandle) {
		RealPlay play = plays.remove(playHandle);
		if (play == null) {
			lastError = ERR_HANDLE;
			return false;
		}
		play.stopped = true;
		play.stopSave();
		play.link.close();
		return true;
	}

	public boolean NET_DVR_SaveRealData(int playHandle, String path) {
		RealPlay play = plays.get(playHandle);
		if (play == null) {
			lastError = ERR_HANDLE;
			return false;
		}
		try {
			play.save(path);
			return true;
		} catch (IOException e) {
			lastError = ERR_FILE;
			return false;
		}
	}

	public boolean NET_DVR_StopSaveRealData(int playHandle) {
		RealPlay play = plays.get(playHandle);
		if (play == null || !play.stopSave()) {
			lastError = ERR_HANDLE;
			return false;
		}
		return true;
	}

	/** Pan/tilt on the stream's channel: stop 0 starts moving, 1 stops. */
	public boolean NET_DVR_PTZControl(int playHandle, int command, int stop) {
		return ask(playHandle, "PTZ", command, stop);
	}

	/** Presets on the stream's channel: the camera knows the commands. */
	public boolean NET_DVR_PTZPreset(int playHandle, int command, int preset) {
		return ask(playHandle, "PRESET", command, preset);
	}

	private boolean ask(int playHandle, String what, int command, int value) {
		RealPlay play = plays.get(playHandle);
		Link link = play == null ? null : users.get(play.userID);
		if (link == null) {
			lastError = ERR_HANDLE;
			return false;
		}
		try {
			if ("OK".equals(link.ask(what, "" + play.channel, "" + command, "" + value))) {
				return true;
			}
			lastError = ERR_COMMAND;
		} catch (IOException e) {
			lastError = ERR_CONNECT;
		}
		return false;
	}

	public boolean NET_DVR_Cleanup() {
		for (Integer handle : plays.keySet()) {
			NET_DVR_StopRealPlay(handle);
		}
		for (Link link : users.values()) {
			link.close();
		}
		users.clear();
		return true;
	}
}
