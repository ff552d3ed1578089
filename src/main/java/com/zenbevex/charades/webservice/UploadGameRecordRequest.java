/*
 * Posts a finished game, a GameRecord with its GameLog entries, to the server as JSON and returns
 * the record the server sends back. Volley calls getHeaders to attach the stored token and getBody
 * to build an object under "record". That object holds the record's settings, counts, times and
 * video fields plus a "logs" array, where each log carries its times, color, index, action type
 * and a nested copy of its word. Jackson decodes the reply in parseNetworkResponse, and
 * deliverResponse hands the result to the listener.
 */
package com.zenbevex.charades.webservice;

import android.content.Context;

import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.word.GameLog;
import com.zenbevex.charades.word.GameRecord;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadGameRecordRequest extends Request<GameRecord> {
    protected static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    private Context mContext;
    private GameRecord mGameRecord;
    private final Response.Listener<GameRecord> mListener;

    public UploadGameRecordRequest(Context context, String url, GameRecord record, Response.Listener<GameRecord> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mGameRecord = record;
        mContext = context;
    }

    @Override
    protected Response<GameRecord> parseNetworkResponse(NetworkResponse response) {
        // Any exception while decoding reaches the log and the error listener.
        GameRecord rec = new GameRecord();
        try {
            String jsonString = new String(response.data, PROTOCOL_CHARSET);
            ObjectMapper om = new ObjectMapper();
            // Unknown server fields are skipped. A lone value where a list such as the logs is
            // expected becomes a one-element list.
            om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            om.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            rec = om.readValue(jsonString, GameRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
        // Volley's cache entry for this reply is built from the response headers.
        return Response.success(rec, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(GameRecord response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> params = new HashMap<String, String>();
        StringBuilder tokenBuilder = new StringBuilder();
        // Read on each call, so the header is "Token " plus the value currently stored under
        // TOKEN, for example "Token abc".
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
            ObjectMapper om = new ObjectMapper();
            om.writeValueAsString(mGameRecord);

            JSONObject root = new JSONObject();
            try {
                JSONObject data = new JSONObject();
                // Keys are snake_case names that differ from the getters. Init, play and end times
                // are sent through the ...TimeString getters. Any getter returning null drops its
                // key, because org.json removes null values.
                data.put("game_interval", mGameRecord.getGameInterval());
                data.put("user_locale", mGameRecord.getUserLocale());
                data.put("video_path", mGameRecord.getVideoPath());
                data.put("correct_count", mGameRecord.getCorrectCount());
                data.put("video_height", mGameRecord.getVideoHeight());
                data.put("init_time", mGameRecord.getInitTimeString());
                data.put("play_time", mGameRecord.getPlayTimeString());
                data.put("enable_recording", mGameRecord.isEnableRecording());
                data.put("final_video_path", mGameRecord.getFinalVideoPath());
                data.put("end_time", mGameRecord.getEndTimeString());
                data.put("user_uuid", mGameRecord.getUserUuid());
                data.put("video_width", mGameRecord.getVideoWidth());
                data.put("skip_count", mGameRecord.getSkipCount());
                data.put("save_path", mGameRecord.getSavePath());
                data.put("game_type", mGameRecord.getGameType());
                data.put("deck_uuid", mGameRecord.getDeckUuid());

                // iterate array
                JSONArray logs = new JSONArray();
                for(GameLog g : mGameRecord.getLogs()) {
                    JSONObject logObj = new JSONObject();

                    logObj.put("start_time", g.getStartTimeString());
                    logObj.put("init_time", g.getInitTimeString());
                    logObj.put("end_time", g.getEndTimeString());
                    logObj.put("duration", g.getDuration());
                    logObj.put("bg_color", g.getBgColor());

                    // nested word object
                    JSONObject word = new JSONObject();
                    // These five word fields use the same keys as the word objects built by
                    // UploadDeckRequest and UploadRequest.
                    word.put("main", g.getWord().getMain());
                    word.put("sub", g.getWord().getSub());
                    word.put("lang", g.getWord().getLang());
                    word.put("category", g.getWord().getCategory());
                    word.put("uuid", g.getWord().getUuid());
                    logObj.put("word", word);

                    // idx is whatever getIndex reports. It is not derived from the loop position
                    // here.
                    logObj.put("idx", g.getIndex());
                    logObj.put("game_action_type", g.getGameActionType());
                    logObj.put("uuid", g.getUuid());

                    logs.put(logObj);
                }

                data.put("logs", logs);

                root.put("record", data);

                String requestBody = root.toString();
                // A JSONException anywhere above leaves body null, so the request is sent with no
                // body.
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
