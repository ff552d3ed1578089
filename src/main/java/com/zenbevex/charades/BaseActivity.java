package com.zenbevex.charades;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;

import com.zenbevex.charades.fonts.FontsUtils;
import com.zenbevex.charades.helper.LocaleHelper;
import com.zenbevex.charades.helper.SharedPreferencesHelper;

/**
 * The base of every screen: applies the stored language as the screen is created and gives the
 * font of that language for a usage.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleHelper.setUpLocale(this);
        super.onCreate(savedInstanceState);
    }

    public Typeface getFont(String usage) {
        String locale = SharedPreferencesHelper.getInstance().getString(this, SharedPreferencesHelper.KEY_LOCALE, "en_US");
        return FontsUtils.getLocaleFont(this, locale, usage);
    }
}
