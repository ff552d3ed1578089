/*
 * Sends one CharadesDeck to the server as a JSON POST and returns the deck the server sends back.
 * Before sending, Volley asks for headers and body: getHeaders adds a token read through
 * SharedPreferencesHelper, and getBody flattens the deck and its words into one JSON object under
 * the key "deck". The reply goes through parseNetworkResponse, where Jackson maps the UTF-8 text
 * onto a CharadesDeck. deliverResponse then passes that deck to the listener.
 */
package com.zenbevex.charades.webservice;

import android.content.Context;

import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.word.CharadesDeck;
import com.zenbevex.charades.word.CharadesWord;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadDeckRequest extends Request<CharadesDeck> {
    protected static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    private Context mContext;
    private CharadesDeck mDeck;
    private final Response.Listener<CharadesDeck> mListener;

    public UploadDeckRequest(Context context, String url, CharadesDeck deck, Response.Listener<CharadesDeck> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mDeck = deck;
        mContext = context;
    }

    @Override
    protected void deliverResponse(CharadesDeck response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<CharadesDeck> parseNetworkResponse(NetworkResponse response) {
        CharadesDeck deck = new CharadesDeck();
        try {
            // The reply bytes are read as UTF-8 whatever charset the response headers name.
            String jsonString = new String(response.data, PROTOCOL_CHARSET);
            ObjectMapper om = new ObjectMapper();
            // Server fields with no match in CharadesDeck are skipped instead of failing the
            // parse. A single value where a list is expected is read as a one-element list.
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            om.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            deck = om.readValue(jsonString, CharadesDeck.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a reply that is not JSON, reaches the error listener as a
            // ParseError, and the success listener is not called.
            return Response.error(new ParseError(e));
        }
        return Response.success(deck, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> params = new HashMap<String, String>();
        StringBuilder tokenBuilder = new StringBuilder();
        // The value is "Token " followed by what the helper returns for key TOKEN; a stored abc
        // gives "Token abc". The value is read on each call, so a token saved after construction
        // is still sent.
        tokenBuilder.append("Token ").append(SharedPreferencesHelper.getInstance().getString(mContext, "TOKEN", ""));
        params.put("authorization", tokenBuilder.toString());
        return params;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = null;

        try {
            JSONObject root = new JSONObject();
            try {
                JSONObject data = new JSONObject();
                // org.json removes a key whose value is null, so null deck fields are left out of
                // the body rather than sent as JSON null.
                data.put("description", mDeck.getDescription());
                data.put("name", mDeck.getName());
                data.put("created_time", mDeck.getCreatedTime());
                data.put("lang", mDeck.getLang());
                data.put("created_by_uuid", mDeck.getCreatedByUuid());
                data.put("created_by_name", mDeck.getCreatedByName());
                data.put("uuid", mDeck.getUuid());
                data.put("image_uri", mDeck.getImgUrl());
                // Comes from the same list that fills "words" below, so a three-word deck sends
                // word_count 3 and a three-element array.
                data.put("word_count", mDeck.getWords().size());
                JSONArray words = new JSONArray();
                for(CharadesWord w : mDeck.getWords()) {
                    JSONObject wordObj = new JSONObject();
                    wordObj.put("main", w.getMain());
                    wordObj.put("sub", w.getSub());
                    wordObj.put("lang", w.getLang());
                    wordObj.put("category", w.getCategory());
                    wordObj.put("uuid", w.getUuid());
                    words.put(wordObj);
                }
                data.put("words", words);

                root.put("deck", data);

                String requestBody = root.toString();
                // If a JSONException stops the build, body stays null and the POST goes out with
                // no body.
                body = requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body;
    }
}
