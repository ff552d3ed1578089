/*
 * One timed entry of a round: which action happened, with which word, when it started and ended,
 * and when the round began. toFFmpegParam turns the entry into one step of a chain of video
 * overlays, where each step takes the previous step's output, overlays the entry's image for its
 * time window and names its own output for the next step. Entries are therefore only usable in
 * index order.
 */
package com.zenbevex.charades.word;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GameLog {
    /**
     * Divisor that turns milliseconds into whole seconds; integer division drops the remainder.
     */
    private static final long ms2s = 1000;
    @JsonProperty("uuid")
    private String uuid;

    @JsonProperty("start_time")
    private Date startTime;
    @JsonProperty("end_time")
    private Date endTime;
    @JsonProperty("duration")
    private long duration;
    @JsonProperty("game_action_type")
    private GameActionType gameActionType;
    @JsonProperty("word")
    private CharadesWord word;
    /**
     * These fields have no JsonProperty name, unlike the annotated ones.
     */
    private boolean correct;
    @JsonProperty("idx")
    private long index;
    @JsonProperty("init_time")
    private Date initTime;
    @JsonProperty("bg_color")
    private String bgColor;
    private boolean isEnd;
    /**
     * The string forms are stored apart from the Date fields and are not derived from them here.
     */
    private String startTimeString;
    private String endTimeString;
    private String initTimeString;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public GameActionType getGameActionType() {
        return gameActionType;
    }

    public void setGameActionType(GameActionType gameActionType) {
        this.gameActionType = gameActionType;
    }

    public CharadesWord getWord() {
        return word;
    }

    public void setWord(CharadesWord word) {
        this.word = word;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public Date getInitTime() {
        return initTime;
    }

    public void setInitTime(Date initTime) {
        this.initTime = initTime;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * Index padded to three digits: index 7 gives "image007.png", index 1234 gives
     * "image1234.png".
     */
    public String toImageName() {
        return String.format("image%03d.png", this.index);
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public String getStartTimeString() {
        return this.startTimeString;
    }

    public void setInitTimeString(String initTimeString) {
        this.initTimeString = initTimeString;
    }

    public String getInitTimeString() {
        return this.initTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public String getEndTimeString() {
        return this.endTimeString;
    }

    /**
     * Returns null when start, end or init time is missing, which is the case for the last entry
     * until it is closed by a later log or by endLog.
     */
    public Map<String, Object> toFFmpegParam() {
        Map<String, Object> params = new HashMap<>();
        if (this.startTime == null || this.endTime == null || this.initTime == null) {
            params = null;
        } else {
            // Entry 0 reads the source video stream "0:v"; entry N reads "tmpN", the output of
            // entry N-1, and writes "tmp(N+1)".
            if (index == 0) {
                params.put("in1", "0:v");
            } else {
                params.put("in1", "tmp" + this.index);
            }
            // Example: init 10:00:00.000, start 10:00:07.800 and duration 3400 ms give offset 7
            // and to_sec 3 + 7 = 10, each part truncated on its own.
            long offset = (this.startTime.getTime() - this.initTime.getTime()) / ms2s;
            // The overlay input is the video stream of input index+1, one past the source video at
            // input 0.
            params.put("in2", (this.index + 1) + ":v");
            params.put("from_sec", "" + offset);
            params.put("to_sec", "" + ((this.duration / ms2s) + offset));
            params.put("out", "tmp" + (this.index + 1));
            if (bgColor != null) {
                params.put("bg_color", bgColor);
            } else {
                // With no colour set, "purple" is used.
                params.put("bg_color", "purple");
            }
            if(this.word != null) {
                // escape spaces for the ffmpeg filter argument
                params.put("word_main", this.word.getMain().replace(" ", "\\ "));
            }else{
                params.put("word_main", "");
            }
            // Stored as a Boolean, unlike the other values, which are strings.
            params.put("isEnd", this.isEnd);
        }
        return params;
    }

    public enum GameActionType {
        StartGame, SkipWord, CorrectWord, EndGame, ExitGame;

        GameActionType() {
        }
    }
}
