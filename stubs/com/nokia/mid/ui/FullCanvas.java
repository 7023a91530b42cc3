/*
 * Stand-in for the handset's Nokia UI API class of the same name, which no registry serves.
 * A canvas that takes the whole screen, so the soft keys reach keyPressed as -6 and -7.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Lacks the Nokia class's KEY_SOFTKEY constants and allows addCommand, which the real FullCanvas
 * rejects with IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
