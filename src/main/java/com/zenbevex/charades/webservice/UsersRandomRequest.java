/*
 * Requests a User from the server with no body and no extra headers, using POST unless another
 * method is given. parseNetworkResponse decodes the UTF-8 reply bytes into a User with Jackson,
 * and deliverResponse passes the result to the listener.
 */
package com.zenbevex.charades.webservice;

import com.zenbevex.charades.webservice.model.User;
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

public class UsersRandomRequest extends Request<User> {
    private final Response.Listener<User> mListener;

    /**
     * method takes a Volley Request.Method value. The shorter constructor below fixes it to POST.
     */
    public UsersRandomRequest(int method, String url, Response.Listener<User> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public UsersRandomRequest(String url, Response.Listener<User> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(User response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<User> parseNetworkResponse(NetworkResponse response) {
        User user;
        try {
            // The charset is named directly here, but it is the same UTF-8 as the other requests'
            // PROTOCOL_CHARSET.
            String jsonString = new String(response.data, "utf-8");
            ObjectMapper om = new ObjectMapper();
            // Reply fields that User does not have are ignored. A single value where a list is
            // expected is read as a one-element list.
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            om.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            user = om.readValue(jsonString, User.class);
        } catch (UnsupportedEncodingException | JsonParseException | JsonMappingException e) {
            // Any decoding or mapping failure goes to the error listener as a ParseError, so
            // failures do not reach the success listener.
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
        return Response.success(user, HttpHeaderParser.parseCacheHeaders(response));
    }
}
