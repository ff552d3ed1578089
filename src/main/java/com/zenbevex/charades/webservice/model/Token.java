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
     * Reads the expiry saved under the "EXPIRY" preference, not this instance's expired_in. A
     * missing or empty value counts as expired.
     */
    public static boolean isExpired(Context context) {
        // Starts as true, so every path that cannot read a date reports expired.
        boolean isExpired = true;
        String expDate = SharedPreferencesHelper.getInstance().getString(context, "EXPIRY", "");
        if (!"".equalsIgnoreCase(expDate)) {
            // No time zone is set, so the stored value is read in the device's default zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                Date expiry = sdf.parse(expDate);
                // after() is strict, so a token is still valid at the exact expiry instant.
                isExpired = new Date().after(expiry);
            } catch (Exception e) {
                // an unparsable expiry date counts as expired
            }
        }
        return isExpired;
    }

}
