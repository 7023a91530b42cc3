/*
 * Stand-in for the handset's Nokia UI API class of the same name, which no registry serves.
 * The emulator has no display light to set, so setLights does nothing.
 */
package com.nokia.mid.ui;

public final class DeviceControl {
    private DeviceControl() {
    }

    /**
     * Both arguments are ignored; on a Nokia handset, light 0 is the display backlight and level
     * sets its brightness.
     */
    public static void setLights(int light, int level) {
    }
}
