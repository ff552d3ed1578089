/*
 * Fills three TextViews of user_info_activity from SharedPreferencesHelper once, in onCreate. A
 * missing value shows as empty text, and later changes show only when the screen is created again.
 */
package com.zenbevex.charades;

import android.os.Bundle;
import android.widget.TextView;

import com.zenbevex.charades.helper.SharedPreferencesHelper;

/**
 * Opened after login or sign-up: shows the stored user name, display name and e-mail.
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so that BaseActivity applies the stored locale before the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);

        SharedPreferencesHelper pref = SharedPreferencesHelper.getInstance();
        ((TextView) findViewById(R.id.user_info_user_name)).setText(
                pref.getString(this, SharedPreferencesHelper.KEY_USERNAME, ""));
        ((TextView) findViewById(R.id.user_info_display_name)).setText(
                pref.getString(this, SharedPreferencesHelper.KEY_DISPLAY_NAME, ""));
        ((TextView) findViewById(R.id.user_info_email)).setText(
                pref.getString(this, SharedPreferencesHelper.KEY_USER_EMAIL, ""));
    }
}
