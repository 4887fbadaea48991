package dh.android.protocol.dssprotocol;

/**
 * A message the CMS pushes: its code (64 a channel's state, 76 a decoder's state, 67 plans, 68
 * video sources, 400 the MGW changed) and two parameters and two texts.
 */
public class DHCFLFunMessageRequest extends DHCFLRequest {
	public DHCFLFunMessageRequest() {
		super("cuFunMessage", "OP_CLIENT");
	}

	public int getCode() {
		return getInt("code");
	}

	public String getParam1() {
		return get("param1");
	}

	public String getParam2() {
		return get("param2");
	}

	public String getMsg1() {
		return get("msg1");
	}

	public String getMsg2() {
		return get("msg2");
	}
}
