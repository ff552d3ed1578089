/*
 * Sends a User's email, display name, username and password by POST as JSON under "user", then
 * reads the User the server returns. There is no getHeaders override, so no token header goes out,
 * only Volley's default headers. getBody builds the JSON from the User given at construction.
 * parseNetworkResponse maps the UTF-8 reply with Jackson before deliverResponse hands it to the
 * listener.
 */
package com.zenbevex.charades.webservice;

import android.content.Context;

import com.zenbevex.charades.webservice.model.User;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersNewRequest extends Request<User> {
    protected static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    private final Response.Listener<User> mListener;
    /**
     * Read by getBody when Volley builds the request. Getters that return null drop their keys,
     * because org.json removes null values.
     */
    private final User mUser;

    public UsersNewRequest(Context context, String url, User user, Response.Listener<User> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mUser = user;
    }

    @Override
    protected Response<User> parseNetworkResponse(NetworkResponse response) {
        User user;
        try {
            String jsonString = new String(response.data, PROTOCOL_CHARSET);
            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Unknown reply fields are skipped, and a single value is taken as a one-element list
            // where a list is expected.
            om.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            user = om.readValue(jsonString, User.class);
        } catch (UnsupportedEncodingException | JsonParseException | JsonMappingException e) {
            // Encoding, parse and mapping failures, and any other I/O failure, all become a
            // ParseError for the error listener.
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
        return Response.success(user, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(User response) {
        mListener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = null;

        try {
            ObjectMapper om = new ObjectMapper();
            om.writeValueAsString(mUser);

            JSONObject root = new JSONObject();
            try {
                JSONObject data = new JSONObject();
                // Only these four fields are sent, under the server's key names, so getDisplayName
                // goes out as display_name.
                data.put("email", mUser.getEmail());
                data.put("display_name", mUser.getDisplayName());
                data.put("username", mUser.getUsername());
                data.put("password", mUser.getPassword());
                root.put("user", data);

                String requestBody = root.toString();
                // A JSONException leaves body null, so the POST carries no body.
                body = requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return body;
    }
}
