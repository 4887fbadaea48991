package dh.android.protocol.dssprotocol;

import dh.android.protocol.common.DHBase64Convert;

import java.nio.ByteBuffer;

/** The picture a DMS pushes after cuSnapPic: the device, the channel and the picture (Base64). */
public class DHCFLSnapPicDataRequest extends DHCFLRequest {
	public DHCFLSnapPicDataRequest() {
		super("cuSnapPicBak", "DMS");
	}

	public String getDeviceID() {
		return get("deviceid");
	}

	public int getChannel() {
		return getInt("channel");
	}

	public ByteBuffer getPictureData() {
		String strPicture = get("picture");
		byte[] picture = new byte[strPicture.length() * 3 / 4];
		return ByteBuffer.wrap(picture, 0, DHBase64Convert.deBase64(strPicture, picture));
	}
}
