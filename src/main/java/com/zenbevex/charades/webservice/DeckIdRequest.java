/*
 * Volley GET request for one deck. The whole UTF-8 body is mapped directly to a CharadesDeck with
 * no "result" wrapper, then each of its words is given the deck's uuid as its deck id. Unlike the
 * list requests, a parse failure is turned into a ParseError.
 */
package com.zenbevex.charades.webservice;

import com.zenbevex.charades.word.CharadesDeck;
import com.zenbevex.charades.word.CharadesWord;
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

public class DeckIdRequest extends Request<CharadesDeck> {

    private final Response.Listener<CharadesDeck> mListener;

    public DeckIdRequest(int method, String url, Response.Listener<CharadesDeck> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    public DeckIdRequest(String url, Response.Listener<CharadesDeck> listener,
                         Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(CharadesDeck response) {
        mListener.onResponse(response);
    }

    /**
     * A decode or mapping failure reaches the error listener.
     */
    @Override
    protected Response<CharadesDeck> parseNetworkResponse(NetworkResponse response) {
        CharadesDeck deck;
        try {
            // The body is read as the deck object itself, not as an object that wraps it.
            String json = new String(response.data, "utf-8");
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Unknown fields are skipped; the single-value-as-array setting lets a lone word
            // object fill a words list.
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            deck = mapper.readValue(json, CharadesDeck.class);
            String deckUUID = deck.getUuid();
            for (CharadesWord w: deck.getWords()) {
                // Words carry the id of the deck they came from, e.g. deck uuid "d1" gives each
                // word deck id "d1".
                w.setDeckId(deckUUID);
            }
        } catch (UnsupportedEncodingException | JsonParseException | JsonMappingException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
        // Only reached after the deck and all its words were mapped without an exception.
        return Response.success(deck, HttpHeaderParser.parseCacheHeaders(response));
    }
}
