/*
 * Callback for code that reacts when the input mode switches.
 */
package com.valdanix.menu_translate.ui;

public interface ModeChangeListener {
	void onModeChanged(InputMode inputMode);
}
