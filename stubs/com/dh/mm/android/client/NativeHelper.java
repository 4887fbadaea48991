package com.dh.mm.android.client;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Stand-in for the platform client's native helper library (not available): it decodes the
 * binary records of the cuQueryRecord and cuQueryPoint replies. Its layout (little-endian, texts
 * NUL-padded UTF-8): a record is source (byte), record type (byte), 2 bytes padding, start time,
 * end time, length (int each), plan id (long), ss id, file handle, channel (int each), disk id
 * (32 bytes), device id (32), file name (100): 200 bytes; a 3.x record adds the camera id (40):
 * 240 bytes. A point is its time (int) and name (64): 68 bytes.
 */
public class NativeHelper {
	private static final int RECORD_LEN = 200;
	private static final int RECORD_LEN_3X = 240;
	private static final int POINT_LEN = 68;

	public static int getRecordLen() {
		return RECORD_LEN;
	}

	public static int getRecordLen3x() {
		return RECORD_LEN_3X;
	}

	public static int getPointLen() {
		return POINT_LEN;
	}

	/** Fills infos with the records of data; @return how many */
	public static int getDirInfo(byte[] data, int nLen, RecordInfo[] infos) {
		return getRecords(data, nLen, infos, RECORD_LEN);
	}

	public static int getDirInfo3x(byte[] data, int nLen, RecordInfo[] infos) {
		return getRecords(data, nLen, infos, RECORD_LEN_3X);
	}

	public static int getPointInfo(byte[] data, int nLen, PointInfo[] points) {
		int nCount = Math.min(points.length, nLen / POINT_LEN);
		for (int i = 0; i < nCount; i++) {
			ByteBuffer buf = ByteBuffer.wrap(data, i * POINT_LEN, POINT_LEN).order(ByteOrder.LITTLE_ENDIAN);
			points[i] = new PointInfo(buf.getInt(), text(buf, 64));
		}
		return nCount;
	}

	private static int getRecords(byte[] data, int nLen, RecordInfo[] infos, int nRecordLen) {
		int nCount = Math.min(infos.length, nLen / nRecordLen);
		for (int i = 0; i < nCount; i++) {
			ByteBuffer buf = ByteBuffer.wrap(data, i * nRecordLen, nRecordLen).order(ByteOrder.LITTLE_ENDIAN);
			byte source = buf.get();
			byte recordType = buf.get();
			buf.getShort();
			int startTime = buf.getInt();
			int endTime = buf.getInt();
			int length = buf.getInt();
			long planId = buf.getLong();
			int ssId = buf.getInt();
			int fileHandle = buf.getInt();
			int channelNo = buf.getInt();
			String diskId = text(buf, 32);
			String devId = text(buf, 32);
			String fileName = text(buf, 100);
			String camerId = nRecordLen == RECORD_LEN_3X ? text(buf, 40) : null;
			infos[i] = new RecordInfo(source, recordType, null, startTime, endTime, fileName, length, planId, ssId, diskId,
					fileHandle, devId, channelNo, null, null, camerId);
		}
		return nCount;
	}

	private static String text(ByteBuffer buf, int nSize) {
		byte[] bytes = new byte[nSize];
		buf.get(bytes);
		int nEnd = 0;
		while (nEnd < nSize && bytes[nEnd] != 0) {
			nEnd++;
		}
		return new String(bytes, 0, nEnd, Charset.forName("UTF-8"));
	}
}
