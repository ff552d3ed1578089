/*
 * Volley GET request for a flat list of words. It decodes the body as UTF-8 JSON, takes the text
 * under "result", and maps it with Jackson to CharadesWord objects without setting any deck id.
 * Parse failures produce an empty list delivered through the success listener instead of an error.
 */
package com.zenbevex.charades.webservice;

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

public class AllWordsRequest extends Request<List<CharadesWord>>{

    private final Response.Listener<List<CharadesWord>> mListener;

    public AllWordsRequest(int method, String url, Response.Listener<List<CharadesWord>> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    public AllWordsRequest(String url, Response.Listener<List<CharadesWord>> listener,
                           Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(List<CharadesWord> response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<List<CharadesWord>> parseNetworkResponse(NetworkResponse response) {
        List<CharadesWord> words;
        try {
            String json = new String(response.data, "utf-8");
            JSONObject reader = new JSONObject(json);
            // The words sit inside a "result" wrapper; without that key a JSONException leads to
            // the empty list.
            String result = reader.getString("result");
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Extra fields are ignored and a lone word object becomes a list of one.
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            words = mapper.readValue(result, new TypeReference<List<CharadesWord>>(){});
        } catch (JSONException | UnsupportedEncodingException | JsonParseException | JsonMappingException e) {
            words = new ArrayList<>();
        } catch (IOException e) {
            words = new ArrayList<>();
        }
        // On failure the caller cannot tell an empty server answer from a failed parse; both
        // arrive here as an empty list.
        return Response.success(words, HttpHeaderParser.parseCacheHeaders(response));
    }
}
