/*
 * Full-screen, title-less activity that shows intro pages in a ViewPager through IntroPagerAdapter
 * and attaches IntroTouchListener to the pager. onCreate stores the AssetManager in the static
 * assets field, so other classes in the package can read it only after this activity has been
 * created.
 */
package com.valdanix.menu_translate.ui;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.valdanix.menu_translate.R;

public class IntroPagesActivity extends FragmentActivity {

    IntroPagerAdapter pagerAdapter;

    ViewPager pager;

    static AssetManager assets;

    static String[] pageNames = new String[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_intro);

        assets = getAssets();

        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnTouchListener(new IntroTouchListener(this));
    }


}
