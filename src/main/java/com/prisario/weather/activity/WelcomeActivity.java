/*
 * Forwards the intent that started this screen to MainActivity, copying over its action and any
 * extras, and then finishes itself. All of this runs inside shouldSkipSetup, and its true result
 * tells the base class to skip setup. That is why the layout id is 0 and initViews is empty.
 */
package com.prisario.weather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.weather.base.BaseActivity;

/**
 * Entry of the intents sent from outside a screen (alert dialog, notifications): opens the main
 * screen with this intent's action and extras, and the main screen then opens the screen of the
 * action (startActionActivity copies the alert extras). It has no layout of its own.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected boolean shouldSkipSetup(Bundle savedInstanceState) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(getIntent().getAction());
        // An intent with no extras returns null from getExtras, so the copy is skipped in that
        // case rather than passing null on.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
        return true;
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
