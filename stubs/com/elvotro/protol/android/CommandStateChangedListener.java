// Stand-in for the card-reader SDK's callback for the state of a device command.
package com.elvotro.protol.android;

public interface CommandStateChangedListener {

	void onError(int code, String msg);

	void OnCheckCRCErr();

	void OnConnectErr();

	void OnDevicePlug();

	void OnDevicePresent();

	void OnDeviceUnPlug();

	void OnDeviceUnPresent();

	void onICWaitingOper();

	void OnKeyError();

	void OnNoAck();

	void OnPrinting();

	void OnTimeout();

	void OnWaitingOper();

	void OnWaitingPin();

	void OnWaitingcard();

	void onGetCardNo(String cardNo);

	void onGetKsn(String ksn);

	void onWaitingOper();
}
