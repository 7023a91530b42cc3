/*
 * Stand-in for the handset's Nokia UI API type of the same name, which no registry serves.
 * The game only asks for one; it calls none of the handset's drawing extensions.
 */
package com.nokia.mid.ui;

/**
 * Declares none of the Nokia interface's methods, such as drawPixels or fillPolygon.
 */
public interface DirectGraphics {
}
