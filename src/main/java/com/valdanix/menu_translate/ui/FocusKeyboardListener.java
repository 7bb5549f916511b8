package com.valdanix.menu_translate.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusKeyboardListener implements View.OnFocusChangeListener {
	final InputCompound compound;
	FocusKeyboardListener(InputCompound compound) {
		this.compound = compound;
	}
	@Override
	public void onFocusChange(View v, boolean focusIn) {
		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// Gaining focus shows the keyboard for this view. Losing focus hides it using this view's
		// window token.
		if (focusIn) 
			imm.showSoftInput(v, 0);
		else 
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
