/*
 * Carries a token and its "expired-in" text as Jackson-mapped JSON fields, and separately decides
 * from an expiry string saved in shared preferences under "EXPIRY" whether the token must be
 * treated as expired.
 */
package com.zenbevex.charades.webservice.model;

import android.content.Context;

import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Token {
    @JsonProperty("token")
    private String token;
    @JsonProperty("expired-in")
    private String expired_in;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpired_in() {
        return expired_in;
    }

    public void setExpired_in(String expired_in) {
        this.expired_in = expired_in;
    }

    /**
     * Starts from true, so an empty stored value and one that fails to parse both report expired;
     * only a parsed expiry that is not earlier than the current time yields false.
     */
    public static boolean isExpired(Context context) {
        boolean isExpired = true;
        String expDate = SharedPreferencesHelper.getInstance().getString(context, "EXPIRY", "");
        if (!"".equalsIgnoreCase(expDate)) {
            // Writers store android.text.format.DateFormat "yyyy-MM-dd'T'kk:mm:ssZ": local time, kk
            // 00-23, and Z a literal letter, e.g. "2024-05-01T13:05:09Z"; read in the default zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            try {
                Date expiry = sdf.parse(expDate);
                // Date.after is strict, so an expiry equal to the current millisecond still counts
                // as not expired.
                isExpired = new Date().after(expiry);
            } catch (Exception e) {
                // an unparsable expiry date counts as expired
            }
        }
        return isExpired;
    }

}
