package dh.android.protocol.dssprotocol;

/** The reply to a CameraOperation request: its status alone. */
public class DHCFLCameraOperationResponse extends DHCFLResponse {
}
