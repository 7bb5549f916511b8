/*
 * Shows one intro page as a full-size image. newInstance stores the zero-based page index in the
 * fragment arguments, and onCreate reads it back before the view is built. onCreateView then loads
 * the matching numbered PNG through the intro activity's shared asset manager into the layout's
 * image view.
 */
package com.valdanix.menu_translate.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdanix.device.StreamUtils;
import com.valdanix.menu_translate.R;

import java.io.IOException;
import java.io.InputStream;

public class IntroPageFragment extends Fragment {
	/**
	 * Zero-based. Page 0 maps to image p1.
	 */
	int pageIndex;
	/**
	 * The index travels in the arguments under "index" and is read back in onCreate.
	 */
	static IntroPageFragment newInstance(int index) {
        IntroPageFragment instance = new IntroPageFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        instance.setArguments(args);
        return instance;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the pager adds the returned view itself.
		View view = inflater.inflate(R.layout.fragment_pager, container, false);
		ImageView imagev = view.findViewById(R.id.imagev);
		InputStream is = null;
		// For example, pageIndex 2 opens "intro_pages/p3.png".
		try {
			is = IntroPagesActivity.assets.open("intro_pages/p" + (pageIndex+1) + ".png");
		} catch (IOException e) {
			// Do nothing here
		}
		imagev.setImageDrawable(Drawable.createFromStream(is, null));
		StreamUtils.closeQuietly(is);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, the fragment falls back to the first page.
		pageIndex = getArguments() == null ? 0 : getArguments().getInt("index");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
