package com.zenbevex.charades.helper;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {
    /**
     * A helper function,
     * it reads the desired locale language code from shared preference and applies it to the activity resources.
     * When the stored code has no parts, English is used.
     */
    public static void setUpLocale(Activity ctx){
        //read defLocale
        String lang = SharedPreferencesHelper.getInstance().getString(ctx, SharedPreferencesHelper.KEY_LOCALE, "en_US");

        Configuration config = ctx.getResources().getConfiguration();

        // Only the first two parts are used: "zh_HK" gives Locale("zh", "HK"), "ja" gives
        // Locale("ja").
        String[] localeArray = lang.split("_");

        Locale locale = Locale.ENGLISH;
        if(localeArray.length == 1){
            locale = new Locale(localeArray[0]);
        }else if(localeArray.length > 1){
            locale = new Locale(localeArray[0], localeArray[1]);
        }
        // Changes the default locale for the whole process, not just this activity.
        Locale.setDefault(locale);
        config.locale = locale;

        // Views inflated before this call keep their old strings.
        ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
    }
}
