/*
 * Supplies the four intro pages to a pager, creating one fragment per index.
 */
package com.valdanix.menu_translate.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class IntroPagerAdapter extends FragmentPagerAdapter {
	public IntroPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int i) {
		return IntroPageFragment.newInstance(i);
	}
	@Override
	public int getCount() {
		// Indices 0 to 3 match images p1 to p4.
		return 4;
	}
}
