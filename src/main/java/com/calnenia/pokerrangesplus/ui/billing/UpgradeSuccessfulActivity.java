/*
 * A plain Activity, not the app's base activity, with a single close button that finishes it and
 * returns to the screen below.
 */
package com.calnenia.pokerrangesplus.ui.billing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.calnenia.pokerrangesplus.R;

/**
 * Shown after a purchase or unlock: tells the user the upgrade succeeded.
 */
public class UpgradeSuccessfulActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_successful);

        findViewById(R.id.upgrade_successful_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
