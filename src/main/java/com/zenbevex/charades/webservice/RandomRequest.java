/*
 * Volley GET request for a random set of words. The words are read from the text under "result" in
 * the UTF-8 JSON body and delivered as an ArrayList. Every exception in parsing is swallowed, so
 * the listener receives an empty list when the body cannot be parsed.
 */
package com.zenbevex.charades.webservice;

import com.zenbevex.charades.word.CharadesWord;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RandomRequest extends Request<ArrayList<CharadesWord>> {

    private final Response.Listener<ArrayList<CharadesWord>> mListener;

    public RandomRequest(int method, String url, Response.Listener<ArrayList<CharadesWord>> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    public RandomRequest(String url, Response.Listener<ArrayList<CharadesWord>> listener,
                         Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(ArrayList<CharadesWord> response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<ArrayList<CharadesWord>> parseNetworkResponse(NetworkResponse response) {
        // Starts as an empty list so any exception below, whose catch blocks do nothing, leaves an
        // empty result instead of null.
        List<CharadesWord> words = new ArrayList<>();
        try {
            String json = new String(response.data, "utf-8");
            JSONObject reader = new JSONObject(json);
            String result = reader.getString("result");
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            // Unknown fields are ignored, and a single word object becomes a list of one.
            words = mapper.readValue(result, new TypeReference<List<CharadesWord>>(){});
        } catch (JSONException | UnsupportedEncodingException e) {
        } catch (IOException e) {
        }
        // The words are copied into a new ArrayList because readValue's declared type is List
        // while the listener expects an ArrayList.
        return Response.success(new ArrayList<>(words), HttpHeaderParser.parseCacheHeaders(response));
    }
}
