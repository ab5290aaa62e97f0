// Stand-in for the card-reader SDK's Bluetooth search callback.
package com.elvotro.android.bluetooth;

public interface DeviceSearchListener {

	void discoverOneDevice(DeviceInfo devInfo);

	void discoverComplete();
}
