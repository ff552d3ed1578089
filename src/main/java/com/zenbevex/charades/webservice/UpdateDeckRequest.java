/*
 * Volley POST request that uploads a deck and reads back the deck the server returns. When the
 * request is sent, Volley asks this class for its headers (a token taken from shared preferences),
 * its content type and its body, which is the deck serialized as JSON under a "deck" key. The
 * reply body is mapped straight to a CharadesDeck, and any exception during that mapping becomes a
 * ParseError.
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

public class UpdateDeckRequest extends Request<CharadesDeck> {

    private final Response.Listener<CharadesDeck> mListener;
    /**
     * The same charset names the encoding in the content-type header and encodes the body bytes,
     * so the two always agree.
     */
    protected static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    /**
     * Read only by getBody when the request is sent, so later changes to this deck object before
     * sending are included.
     */
    private CharadesDeck mDeck;
    /**
     * Used only to read the stored token in getHeaders.
     */
    private Context mContext;

    public UpdateDeckRequest(Context context, String url, CharadesDeck deck, Response.Listener<CharadesDeck> listener,
                         Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mDeck = deck;
        this.mContext = context;
    }

    @Override
    protected void deliverResponse(CharadesDeck response) {
        mListener.onResponse(response);
    }

    /**
     * Any exception, not only parse errors, reaches the error listener.
     */
    @Override
    protected Response<CharadesDeck> parseNetworkResponse(NetworkResponse response) {
        CharadesDeck deck = new CharadesDeck();
        try {
            String json = new String(response.data, "utf-8");
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            // Unknown fields in the reply are ignored.
            deck = mapper.readValue(json, CharadesDeck.class);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
        return Response.success(deck, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        StringBuilder tokenBuilder = new StringBuilder();
        // The value is "Token " followed by the stored TOKEN, e.g. a stored "abc" gives "Token
        // abc"; with nothing stored it is just "Token ".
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
        try {
            try {
                JSONObject deckObj = new JSONObject();
                // org.json drops a key whose value is null, so a null getter result leaves that
                // field out of the body.
                deckObj.put("description", mDeck.getDescription());
                deckObj.put("name", mDeck.getName());
                deckObj.put("created_time", mDeck.getCreatedTime());
                deckObj.put("lang", mDeck.getLang());
                deckObj.put("created_by_uuid", mDeck.getCreatedByUuid());
                deckObj.put("created_by_name", mDeck.getCreatedByName());
                deckObj.put("uuid", mDeck.getUuid());
                // Body keys use snake_case, and the image URL goes out under "image_uri".
                deckObj.put("image_uri", mDeck.getImgUrl());
                // Computed from the list size, so it always equals the length of the words array
                // sent below.
                deckObj.put("word_count", mDeck.getWords().size());
                JSONArray words = new JSONArray();
                for (CharadesWord w : mDeck.getWords()) {
                    JSONObject word = new JSONObject();
                    word.put("main", w.getMain());
                    word.put("sub", w.getSub());
                    word.put("lang", w.getLang());
                    word.put("category", w.getCategory());
                    // Words are sent without a deck id, because each one is nested inside the deck
                    // it belongs to.
                    word.put("uuid", w.getUuid());
                    words.put(word);
                }
                deckObj.put("words", words);

                JSONObject jsonRoot = new JSONObject();
                // The server receives the deck object wrapped in a "deck" key.
                jsonRoot.put("deck", deckObj);
                String requestBody = jsonRoot.toString();
                return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached when building the JSON or encoding the text fails; the POST then goes out with
        // no body.
        return null;
    }
}
