/*
 * Enumerates the two input modes, typed text and camera.
 */
package com.valdanix.menu_translate.ui;

public enum InputMode {
	text,
	camera
}
