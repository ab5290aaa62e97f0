// Stand-in for the card-reader SDK's found-device record: a Bluetooth device's name and address.
package com.elvotro.android.bluetooth;

public class DeviceInfo {

	public String name;
	public String identifier;

	public void DeviceInfo(String name, String identifier) {
		this.name = name;
		this.identifier = identifier;
	}
}
