/*
 * Stand-in for the Nokia UI API's device control, a handset's own API that no registry serves.
 * There is no vibrator here, so both calls do nothing. Not packed into the MIDlet's jar.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    private DeviceControl() {
    }

    public static void startVibra(int freq, long duration) {
    }

    public static void stopVibra() {
    }
}
