/*
 * Stand-in for the Nokia UI API's DeviceControl, which no package registry here serves.
 * There is no vibrator to drive: startVibra prints what it was asked, so a run shows each
 * vibration.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	public static void startVibra(int frequency, long duration) {
		System.out.println("DeviceControl.startVibra frequency " + frequency + " duration " + duration + " ms");
	}
}
