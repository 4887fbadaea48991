package com.dh.mm.android.client;

import com.dh.mm.android.utilty.DSSInfo;

import dh.android.protocol.dssprotocol.DHCFLLoginResponse;

/**
 * Logs in to a platform of either version: a first login tells the platform's version (its reply's
 * "version"), which picks the client (CMSClient3_X for 3.0, CMSClient2_X otherwise) that then logs
 * in and becomes DHClientManager's CMS client.
 */
public class CMSClientBuilder extends Client {

	/** @return 0, or the client's login error (1001 no connection, 1002 no reply, the status code) */
	public int login(String ip, int port, String username, String password, int nTimeout) {
		if (httpClient.connect(ip, port, nTimeout) != 0) {
			return 1001;
		}
		long sequence = getNextSequence();
		RequestResponseItem ri = processAction(PDUHelper.getLoginOperation(sequence, ip, port, username, password),
				sequence, true, 10000);
		httpClient.close();
		if (ri.ret != 0) {
			return 1002;
		}
		DHCFLLoginResponse response = (DHCFLLoginResponse) ri.pdu;
		if (response.getStatusCode() != 200) {
			return response.getStatusCode();
		}
		DSSInfo.setDssVersion(response.getVersion());
		CMSClient client = response.getVersion().startsWith("3.0") ? new CMSClient3_X() : new CMSClient2_X();
		DHClientManager.setCMSClientSingleInstance(client);
		return client.login(ip, port, username, password, nTimeout);
	}
}
