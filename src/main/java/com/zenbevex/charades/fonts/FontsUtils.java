/*
 * Picks and loads a Typeface for a locale and a usage label such as button or game timer. fontMap
 * maps locale keys to usage-to-file tables built once in the static block; zh, ja and ko point at
 * the very same table as zh_HK, and en and default at the en_US table, so a change to one shows in
 * its aliases. getLocaleFont narrows the locale, then the usage, to a file name and passes it to
 * getFont, which loads from the assets fonts folder and keeps the result in a static cache for the
 * life of the process. SET_FONT lets ButterKnife apply one Typeface to many TextViews.
 */
package com.zenbevex.charades.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the font repo of this app.
 */
public class FontsUtils {

    public static final String USAGE_BUTTON = "button";
    public static final String USAGE_CONTENT = "content";
    public static final String USAGE_GAME_MAIN = "game_main";
    public static final String USAGE_GAME_SUB = "game_sub";
    public static final String USAGE_GAME_CAT = "game_cat";
    public static final String USAGE_GAME_TIMER = "game_timer";
    public static final String USAGE_DEFAULT = "default";

    public static final String custom = "custom.ttf";//Please place here your custom font
    public static final String gothic821 = "gothic821.ttf";//Gothic Font
    public static final String setofont = "sjis_sp_setofont.ttf";// a very cute square-ish font

    public static final Map<String, Map<String, String>> fontMap = new HashMap<>();
    /**
     * Keyed by file name, so different locale and usage pairs naming the same file share one
     * Typeface.
     */
    private static final Map<String, Typeface> fontCache = new HashMap<>();

    static {
        //Chinese must have setofont
        fontMap.put("zh_HK", new HashMap<String, String>());
        fontMap.get("zh_HK").put(USAGE_BUTTON, setofont);
        fontMap.get("zh_HK").put(USAGE_CONTENT, setofont);
        fontMap.get("zh_HK").put(USAGE_GAME_MAIN, custom);
        fontMap.get("zh_HK").put(USAGE_GAME_SUB, custom);//Keywords always want to be custom font
        fontMap.get("zh_HK").put(USAGE_GAME_CAT, custom);
        fontMap.get("zh_HK").put(USAGE_GAME_TIMER, setofont);
        fontMap.get("zh_HK").put(USAGE_DEFAULT, setofont);
        fontMap.put("zh", fontMap.get("zh_HK"));//just in case the language does not match Country
        fontMap.put("ja", fontMap.get("zh_HK"));
        fontMap.put("ko", fontMap.get("zh_HK"));

        //English use gothic very much
        fontMap.put("en_US", new HashMap<String, String>());
        fontMap.get("en_US").put(USAGE_BUTTON, gothic821);
        fontMap.get("en_US").put(USAGE_CONTENT, gothic821);
        fontMap.get("en_US").put(USAGE_GAME_MAIN, gothic821);
        fontMap.get("en_US").put(USAGE_GAME_SUB, custom);
        fontMap.get("en_US").put(USAGE_GAME_CAT, gothic821);
        fontMap.get("en_US").put(USAGE_GAME_TIMER, gothic821);
        fontMap.get("en_US").put(USAGE_DEFAULT, gothic821);
        fontMap.put("en", fontMap.get("en_US"));
        fontMap.put("default", fontMap.get("en_US"));
    }

    public static Typeface getFont(Context context, String fontName) {
        Typeface result;

        if (fontCache.containsKey(fontName)) {
            result = fontCache.get(fontName);
        } else {
            // The application context is used for assets, so a cached Typeface does not hold an
            // activity. If createFromAsset throws, nothing is put in the cache.
            result = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + fontName);
            fontCache.put(fontName, result);
        }
        return result;
    }

    public static Typeface getLocaleFont(Context context, String locale, String usage) {
        String fontLocale = "default";
        String fontUsage = "default";
        if (fontMap.containsKey(locale)) {
            fontLocale = locale;
        } else {
            // Example: en_GB is not a key, splits to en and GB, and en is, so the en_US table is
            // used; fr_FR splits to fr, which is absent, leaving the default table.
            String[] localeParts = locale.split("_");
            if (localeParts.length >= 1 && fontMap.containsKey(localeParts[0])) {
                fontLocale = localeParts[0];
            }
        }

        Map<String, String> usageFonts = fontMap.get(fontLocale);
        // An unknown usage falls back to the table's default entry; in the zh_HK table that is
        // setofont.
        if (usageFonts.containsKey(usage)) {
            fontUsage = usage;
        }
        String fontName = usageFonts.get(fontUsage);

        return getFont(context, fontName);
    }

    /**
     * The index argument from ButterKnife is ignored, so every view in the list gets the same
     * Typeface.
     */
    public static final ButterKnife.Setter<TextView, Typeface> SET_FONT = new ButterKnife.Setter<TextView, Typeface>() {
        @Override public void set(TextView view, Typeface value, int index) {
            view.setTypeface(value);
        }
    };
}
