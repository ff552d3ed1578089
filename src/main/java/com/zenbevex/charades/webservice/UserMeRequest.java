/*
 * Fetches a User with a GET that carries a token header and no body, then maps the JSON reply onto
 * a User. getHeaders reads the token through SharedPreferencesHelper. parseNetworkResponse decodes
 * the UTF-8 reply with Jackson, and deliverResponse passes the User to the listener.
 */
package com.zenbevex.charades.webservice;

import android.content.Context;

import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.webservice.model.User;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class UserMeRequest extends Request<User> {
    protected static final String PROTOCOL_CHARSET = "utf-8";
    private final Response.Listener<User> mListener;
    /**
     * Used only to read the token each time getHeaders runs.
     */
    private final Context mContext;

    public UserMeRequest(Context context, String url, Response.Listener<User> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
        mContext = context;
    }

    @Override
    protected Response<User> parseNetworkResponse(NetworkResponse response) {
        // Any encoding, parse, mapping or other I/O failure reaches the error listener.
        User user;
        try {
            String jsonString = new String(response.data, PROTOCOL_CHARSET);
            ObjectMapper om = new ObjectMapper();
            // Reply fields that User lacks are ignored. A single value is accepted where a list is
            // expected.
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            om.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            user = om.readValue(jsonString, User.class);
        } catch (UnsupportedEncodingException | JsonParseException | JsonMappingException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
        // The cache entry is built from the response headers, so the server's cache directives
        // decide whether Volley reuses this reply.
        return Response.success(user, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(User response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> params = new HashMap<String, String>();
        StringBuilder tokenBuilder = new StringBuilder();
        // The header is "Token " plus the value stored under TOKEN, for example "Token abc".
        // Because it is read here, a token changed after construction is still picked up.
        tokenBuilder.append("Token ").append(SharedPreferencesHelper.getInstance().getString(mContext, "TOKEN", ""));
        params.put("authorization", tokenBuilder.toString());
        return params;
    }
}
