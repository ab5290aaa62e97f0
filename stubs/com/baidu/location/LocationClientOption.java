// Stand-in for the Baidu location SDK's request options.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/**
		 * Only high accuracy exists here; the Baidu SDK's LocationMode also has Battery_Saving and
		 * Device_Sensors.
		 */
		Hight_Accuracy
	}

	LocationMode locationMode;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
