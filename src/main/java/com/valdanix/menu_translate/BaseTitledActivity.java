/*
 * Base for full-screen screens with a custom title bar. A subclass passes a layout and a title,
 * either as a string resource or as literal text. onCreate then builds the window, fills in the
 * title and wires the back button to finish the screen.
 */
package com.valdanix.menu_translate;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class BaseTitledActivity extends Activity {
    private int layoutRes;
    private int titleRes;
    private CharSequence title;

    public BaseTitledActivity(int layout, int title) {
        this.layoutRes = layout;
        this.titleRes = title;
    }

    public BaseTitledActivity(int layout, String title) {
        this.layoutRes = layout;
        this.title = title;
    }

    public CharSequence getTitleText() {
        // A literal title is used as it is; otherwise the resource is looked up on the first call
        // and cached in title.
        if (title == null && titleRes >= 0) {
            title = getText(titleRes);
        }
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The custom title feature must be requested before setContentView, and the title layout
        // is applied with setFeatureInt after it; the framework rejects the feature request once
        // content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(layoutRes);

        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_title);

        TextView textTitle = findViewById(R.id.textTitle);
        CharSequence title = getTitleText();
        if (title != null)
            textTitle.setText(title);

        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new BackButtonListener(this));
    }
}
