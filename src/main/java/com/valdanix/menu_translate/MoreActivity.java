/*
 * Menu screen under the shared title bar, where each button gets its own listener. A result code
 * of 1 from a child screen is passed back to the caller with the same data, and this screen then
 * closes. It releases the SDK on pause and binds it again on resume.
 */
package com.valdanix.menu_translate;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

public class MoreActivity extends BaseTitledActivity {
    public MoreActivity() {
        super(R.layout.activity_more, R.string.more);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is forwarded, whatever the request code; any other result leaves this
        // screen open.
        switch (resultCode) {
            case 1:
                setResult(1, data);
                super.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button btnFeedback = findViewById(R.id.btnFeedback);
        btnFeedback.setOnClickListener(new FeedbackClickListener(this));

        Button btnUserForum = findViewById(R.id.btnUserForum);
        btnUserForum.setOnClickListener(new ForumClickListener(this));

        Button btnMarketRating = findViewById(R.id.btnMarketRating);
        btnMarketRating.setOnClickListener(new ClearCacheClickListener(this));

        Button btnAbout = findViewById(R.id.btnAbout);
        btnAbout.setOnClickListener(new AboutClickListener(this));

        Button btnIntro = findViewById(R.id.btnIntro);
        btnIntro.setOnClickListener(new IntroClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        OcrManager.getInstance().getSdk().resetSdk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OcrManager.getInstance().getSdk().bindSdk(this, "MoreActivity");
    }
}
