/*
 * Stand-in for the Baidu location SDK's LocationClientOption. The stand-in device reports one
 * position however it is asked, so the options are only kept.
 */
package com.baidu.location;

public class LocationClientOption {
	/**
	 * The Baidu enum also has Battery_Saving and Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
