/*
 * Callbacks for RTSP replies by method and for connection loss and recovery.
 */
package dh.android.protocol.rtsp;

public interface IRTSPListener {
	int onOptions(IDataUnit dataUnit);

	int onSetup(IDataUnit dataUnit);

	int onPlay(IDataUnit dataUnit);
	
	int onTearDown(IDataUnit dataUnit);

	int onDisconnect();
	
	int onReconnect();
}
