/*
 * Uploads a list of CharadesWord objects as JSON and reads back the list of words the server
 * returns. The list goes out wrapped under "words" in an object with total_hits and from both 0,
 * size equal to the list length, and the words themselves in "result". getHeaders sends the stored
 * token, and POST is the method unless a caller picks another. parseNetworkResponse reads the
 * reply as a List of CharadesWord, which deliverResponse passes to the listener.
 */
package com.zenbevex.charades.webservice;

import android.content.Context;

import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.word.CharadesWord;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequest extends Request<List<CharadesWord>> {
    protected static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    private final Response.Listener<List<CharadesWord>> mListener;
    private List<CharadesWord> mWords;
    private Context mContext;

    /**
     * Lets the caller choose the HTTP method. The constructor below fixes it to POST.
     */
    public UploadRequest(Context context, int method, String url, List<CharadesWord> words, Response.Listener<List<CharadesWord>> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mWords = new ArrayList<>();
        // The caller's list is kept by reference, so changes made to it before Volley calls
        // getBody appear in the uploaded body.
        mWords = words;
        mContext = context;
    }

    public UploadRequest(Context context, String url, List<CharadesWord> words, Response.Listener<List<CharadesWord>> listener, Response.ErrorListener errorListener) {
        this(context, Method.POST, url, words, listener, errorListener);
    }

    @Override
    protected void deliverResponse(List<CharadesWord> response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<List<CharadesWord>> parseNetworkResponse(NetworkResponse response) {
        List<CharadesWord> words = null;
        try {
            String jsonString = new String(response.data, PROTOCOL_CHARSET);
            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            om.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            // The TypeReference keeps the element type, so Jackson builds CharadesWord elements
            // rather than maps. Because single values are accepted as arrays, a reply of one word
            // object becomes a list of one.
            words = om.readValue(jsonString, new TypeReference<List<CharadesWord>>() {});
        } catch (Exception e) {
            // The exception is not printed here. It only reaches the error listener, wrapped in a
            // ParseError.
            return Response.error(new ParseError(e));
        }
        return Response.success(words, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> params = new HashMap<String, String>();
        StringBuilder tokenBuilder = new StringBuilder();
        // Gives "Token " plus the stored TOKEN value, for example "Token abc". It is looked up
        // each time Volley asks for headers.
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
                try {
                    JSONArray arr = new JSONArray();
                    // Words go out in list order. An empty list sends size 0 and an empty result
                    // array.
                    for(int i = 0; i < mWords.size(); i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("main", mWords.get(i).getMain());
                        obj.put("sub", mWords.get(i).getSub());
                        obj.put("lang", mWords.get(i).getLang());
                        obj.put("category", mWords.get(i).getCategory());
                        obj.put("uuid", mWords.get(i).getUuid());
                        arr.put(obj);
                    }
                    // With three words the envelope is
                    // {"total_hits":0,"from":0,"size":3,"result":[...]}.
                    data.put("total_hits", 0);
                    data.put("from", 0);
                    data.put("size", mWords.size());
                    data.put("result", arr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                root.put("words", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String requestBody = root.toString();
            body = requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body;
    }
}
