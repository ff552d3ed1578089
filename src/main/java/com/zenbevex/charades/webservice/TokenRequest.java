/*
 * A Volley request that posts the user's credentials as JSON and turns the reply into a Token with
 * Jackson. Volley calls getBody when it sends the request, so the credentials are read from
 * SharedPreferences at that moment, not at construction. An empty stored password falls back to
 * the device account of the same user name. parseNetworkResponse runs on Volley's worker thread,
 * and deliverResponse passes its Token to the listener on the main thread.
 */
package com.zenbevex.charades.webservice;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.zenbevex.charades.R;
import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.webservice.model.Token;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs the stored user name and password and delivers the Token the server returns
 * ({"token": …, "expired-in": seconds}). A wrong user or password comes back as an error (401).
 */
public class TokenRequest extends Request<Token> {
    protected static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * The Content-Type header value, here "application/json; charset=utf-8", which names the same
     * charset that getBody encodes with.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    private final Response.Listener<Token> mListener;
    private final Context mContext;

    public TokenRequest(Context context, String url, Response.Listener<Token> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        // The application context, so a queued request keeps no activity alive.
        mContext = context.getApplicationContext();
    }

    @Override
    protected void deliverResponse(Token response) {
        mListener.onResponse(response);
    }

    /**
     * An unreadable body delivers null, which every caller skips.
     */
    @Override
    protected Response<Token> parseNetworkResponse(NetworkResponse response) {
        Token token = null;
        try {
            // The bytes are decoded as UTF-8, whatever charset the reply declares.
            String jsonString = new String(response.data, PROTOCOL_CHARSET);
            ObjectMapper om = new ObjectMapper();
            // Extra fields in the reply are ignored instead of making readValue throw, which would
            // deliver null.
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            token = om.readValue(jsonString, Token.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports success even for a null token; the cache entry follows the reply's HTTP headers.
        return Response.success(token, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * Sends {"user":{"username":…,"password":…}}. After login or sign-up USER_PWD is stored empty,
     * and the password is the one kept with the device account of that user name.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        String username = SharedPreferencesHelper.getInstance().getString(mContext, SharedPreferencesHelper.KEY_USERNAME, "");
        String password = SharedPreferencesHelper.getInstance().getString(mContext, SharedPreferencesHelper.KEY_USER_PWD, "");
        if (password == null || "".equals(password)) {
            password = getAccountPassword(username);
        }
        try {
            JSONObject data = new JSONObject();
            data.put("username", username);
            data.put("password", password);
            JSONObject root = new JSONObject();
            root.put("user", data);
            return root.toString().getBytes(PROTOCOL_CHARSET);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getAccountPassword(String username) {
        try {
            AccountManager am = AccountManager.get(mContext);
            // The account type comes from a resource and must equal the type the accounts were
            // added under.
            String type = mContext.getString(R.string.sync_account_type);
            for (Account account : am.getAccountsByType(type)) {
                if (account.name.equals(username)) {
                    return am.getPassword(account);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return "";
    }
}
