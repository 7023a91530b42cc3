/*
 * Stand-in for the handset's Nokia UI API class of the same name, which no registry serves.
 * Hands back a DirectGraphics for the MIDP Graphics it is given; the game draws through Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {
    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(Graphics graphics) {
        // The object returned is new and empty, with no link to graphics, whereas the Nokia call
        // wraps the given Graphics so that both draw to one target.
        return new DirectGraphics() {
        };
    }
}
