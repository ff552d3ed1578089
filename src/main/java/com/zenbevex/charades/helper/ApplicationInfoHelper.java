/*
 * Reads string values from the application's manifest meta-data under the key constants, and
 * builds random strings from digits and lowercase letters. getInstance makes a new helper each
 * call that just keeps the given context, and getMetaString asks the package manager for this
 * package's info each time it runs. getRandomString is static and needs no instance.
 */
package com.zenbevex.charades.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Random;

/**
 * A helper to get meta-data from the application manifest
 * Meta-data is like a static var that is opened to read but not write
 */
public class ApplicationInfoHelper {

    // key of meta-data
    public final static String KEY_BASE_URL = "com.zenbevex.charades.base.url";
    public final static String KEY_IMG_URL = "com.zenbevex.charades.img.url";
    public final static String KEY_UPLOAD_URL = "com.zenbevex.charades.upload.url";

    public final static String KEY_ENDPOINTS_USERS_RANDOM = "com.zenbevex.charades.endpoints.users.random";
    public final static String KEY_ENDPOINTS_USERS_NEW = "com.zenbevex.charades.endpoints.users.new";
    public final static String KEY_ENDPOINTS_USERS_ME_LOG = "com.zenbevex.charades.endpoints.users.me.log";
    public final static String KEY_ENDPOINTS_USERS_ME = "com.zenbevex.charades.endpoints.users.me";

    public final static String KEY_ADD_ENDPOINTS_DECKS = "com.zenbevex.charades.add.endpoints.decks";
    public final static String KEY_ENDPOINTS_DECKS = "com.zenbevex.charades.endpoints.decks";
    public final static String KEY_ENDPOINTS_DECKS_ID = "com.zenbevex.charades.endpoints.decks.id";
    public final static String KEY_ENDPOINTS_DECKS_SEARCH = "com.zenbevex.charades.endpoints.decks.search";
    public final static String KEY_ENDPOINTS_SHUFFLE_ONLINE = "com.zenbevex.charades.endpoints.shuffle.online";

    public final static String KEY_ENDPOINTS_SECURITY_TOKEN = "com.zenbevex.charades.endpoints.security.token";
    public final static String KEY_ENDPOINTS_VOTE = "com.zenbevex.charades.add.endpoints.vote";

    // static for random generate strings
    private static final String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnm";

    public static final String PLACE_HOLDER = "{PLACE_HOLDER}";

    private Context mCtx;

    private ApplicationInfoHelper(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Get a new ApplicationInfoHelper instance
     */
    public static ApplicationInfoHelper getInstance(Context context) {
        // Not a singleton: each call returns a new object around the given context.
        return new ApplicationInfoHelper(context);
    }

    /**
     * Get string meta-data, defValue only when the package cannot be found
     */
    public String getMetaString(String key, String defValue) {
        // defValue survives only if the package lookup throws; a key absent from the meta-data
        // yields null, since the get call returns null for it.
        String value = defValue;
        try {
            ApplicationInfo ai = mCtx.getPackageManager().getApplicationInfo(mCtx.getPackageName(), PackageManager.GET_META_DATA);
            value = (String) ai.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Get random string
     */
    public static String getRandomString(int sizeOfRandomString)
    {
        // Each character is drawn uniformly from the 36 allowed ones; a size of 0 gives an empty
        // string, and a negative size throws when the StringBuilder is created.
        Random random=new Random();
        StringBuilder sb=new StringBuilder(sizeOfRandomString);
        for(int i=0;i<sizeOfRandomString;++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

}
