/*
 * Volley GET request for deck search results. It reads the UTF-8 JSON body, maps the text under
 * "result" to a list of CharadesDeck, and sets each word's deck id to its deck's uuid. Decoding or
 * mapping problems give an empty list through the success path, so the caller sees "no matches"
 * rather than an error.
 */
package com.zenbevex.charades.webservice;

import com.zenbevex.charades.word.CharadesDeck;
import com.zenbevex.charades.word.CharadesWord;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends Request<List<CharadesDeck>> {

    private final Response.Listener<List<CharadesDeck>> mListener;

    public SearchRequest(int method, String url, Response.Listener<List<CharadesDeck>> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    public SearchRequest(String url, Response.Listener<List<CharadesDeck>> listener,
                         Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(List<CharadesDeck> response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<List<CharadesDeck>> parseNetworkResponse(NetworkResponse response) {
        List<CharadesDeck> decks;
        try {
            String json = new String(response.data, "utf-8");
            JSONObject reader = new JSONObject(json);
            // Without a "result" key a JSONException is thrown and the search shows no decks.
            String result = reader.getString("result");
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Extra fields are skipped, and one deck object in place of an array becomes a
            // one-deck list.
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            decks = mapper.readValue(result, new TypeReference<List<CharadesDeck>>(){});
            for (CharadesDeck  d: decks) {
                String deckUUID = d.getUuid();
                List<CharadesWord> words = d.getWords();
                for (CharadesWord w: words) {
                    // Each word gets its owning deck's uuid; two decks "a" and "b" leave their
                    // words tagged "a" and "b" respectively.
                    w.setDeckId(deckUUID);
                }
            }
        } catch (JSONException | UnsupportedEncodingException | JsonParseException | JsonMappingException e) {
            decks = new ArrayList<>();
        } catch (IOException e) {
            decks = new ArrayList<>();
        }
        // Cache headers come from the response, so Volley caches the search result like any other
        // reply.
        return Response.success(decks, HttpHeaderParser.parseCacheHeaders(response));
    }
}
