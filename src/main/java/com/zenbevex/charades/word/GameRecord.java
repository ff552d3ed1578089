/*
 * The full record of one round: deck and user, settings, counts, timestamps, paths of the recorded
 * video and a list of GameLog entries. log appends an entry and closes the previous one at the new
 * entry's start time, and endLog closes the last one at the moment of the call, so each closed
 * entry's duration is the gap to the next action. toFFmpegParam then pairs each entry with its
 * image file and its overlay step for the video pass.
 */
package com.zenbevex.charades.word;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRecord {

    @JsonProperty("deck_uuid")
    private String deckUuid;
    @JsonProperty("user_uuid")
    private String userUuid;
    @JsonProperty("user_locale")
    private String userLocale;
    @JsonProperty("game_type")
    private GameType gameType;
    @JsonProperty("game_interval")
    private long gameInterval;
    @JsonProperty("enable_recording")
    private boolean enableRecording;
    @JsonProperty("correct_count")
    private long correctCount;
    @JsonProperty("skip_count")
    private long skipCount;
    /**
     * When entries are added only through log, each entry's index equals its position in this
     * list, which the image names and the overlay chain rely on.
     */
    @JsonProperty("logs")
    private List<GameLog> logs = new ArrayList<>();
    @JsonProperty("play_time")
    private Date playTime;
    @JsonProperty("init_time")
    private Date initTime;
    @JsonProperty("end_time")
    private Date endTime;
    @JsonProperty("save_path")
    private String savePath;
    @JsonProperty("video_path")
    private String videoPath;
    @JsonProperty("final_video_path")
    private String finalVideoPath;
    /**
     * Default frame size is 480 by 640 unless set.
     */
    @JsonProperty("video_width")
    private long videoWidth = 480;
    @JsonProperty("video_height")
    private long videoHeight = 640;
    /**
     * String forms of the times, stored separately and not derived from the Date fields here.
     */
    private String playTimeString;
    private String endTimeString;
    private String initTimeString;

    public Date getInitTime() {
        return initTime;
    }

    public void setInitTime(Date initTime) {
        this.initTime = initTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public long getGameInterval() {
        return gameInterval;
    }

    public void setGameInterval(long gameInterval) {
        this.gameInterval = gameInterval;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public boolean isEnableRecording() {
        return enableRecording;
    }

    public void setEnableRecording(boolean enableRecording) {
        this.enableRecording = enableRecording;
    }

    public String getDeckUuid() {
        return deckUuid;
    }

    public void setDeckUuid(String deckUuid) {
        this.deckUuid = deckUuid;
    }

    public List<GameLog> getLogs() {
        return logs;
    }

    public void setLogs(List<GameLog> logs) {
        this.logs = logs;
    }

    public String getUserLocale() {
        return userLocale;
    }

    public void setUserLocale(String userLocale) {
        this.userLocale = userLocale;
    }

    public long getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(long correctCount) {
        this.correctCount = correctCount;
    }

    public long getSkipCount() {
        return skipCount;
    }

    public void setSkipCount(long skipCount) {
        this.skipCount = skipCount;
    }

    public Date getPlayTime() {
        return playTime;
    }

    public void setPlayTime(Date playTime) {
        this.playTime = playTime;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getFinalVideoPath() {
        return finalVideoPath;
    }

    public void setFinalVideoPath(String finalVideoPath) {
        this.finalVideoPath = finalVideoPath;
    }

    public long getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(long videoWidth) {
        this.videoWidth = videoWidth;
    }

    public long getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(long videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setPlayTimeString(String playTimeString) {
        this.playTimeString = playTimeString;
    }

    public String getPlayTimeString() {
        return this.playTimeString;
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
     * The new index is the current size, so entries are numbered 0, 1, 2 in order. Example:
     * entries started at t=1000 ms and t=4500 ms give the first a duration of 3500 ms, while the
     * new one stays open.
     */
    public GameLog log(GameLog.GameActionType actionType, CharadesWord word, String bgColor){
        int nextIdx = this.getLogs().size();
        GameLog lastLog = this.getLastLog();
        GameLog log = new GameLog();
        // Start time is the moment of the call; if the record's initTime was never set, the
        // entry's initTime is null and its overlay parameters become null.
        log.setStartTime(new Date());
        // An entry's initTime is the record's, the time the round and its video began, so
        // GameLog's whole-second offset is the entry's place in the video.
        log.setInitTime(this.initTime);
        log.setGameActionType(actionType);
        log.setWord(word);
        log.setIndex(nextIdx);
        log.setBgColor(bgColor);
        // the previous entry ends where the new one starts
        if (lastLog != null) {
            lastLog.setEndTime(log.getStartTime());
            // Duration is in milliseconds, end minus start of the previous entry.
            lastLog.setDuration(lastLog.getEndTime().getTime() - lastLog.getStartTime().getTime());
        }
        this.logs.add(log);
        return log;
    }

    /**
     * Closes the last entry at the current time and marks it as the end; with no entries nothing
     * happens.
     */
    public void endLog(){
        GameLog lastLog = this.getLastLog();
        if(lastLog != null) {
            lastLog.setEndTime(new Date());
            lastLog.setDuration(lastLog.getEndTime().getTime() - lastLog.getStartTime().getTime());
            lastLog.setIsEnd(true);
        }
    }

    /**
     * Null for an empty log list.
     */
    public GameLog getLastLog(){
        int idx = this.getLogs().size() - 1;
        return idx>=0?this.getLogs().get(idx) : null;
    }

    /**
     * Builds the parameters for one video pass: source and output paths, an "images" list of
     * absolute paths savePath/imageNNN.png, and a "recs" list of per-entry overlay maps. Both
     * lists follow log order, so images[i] and recs[i] describe the same entry; a rec is null
     * where that entry lacks a time.
     */
    public Map<String, Object> toFFmpegParam() {
        Map<String, Object> params = new HashMap<>();
        params.put("src_video_path", this.videoPath);
        params.put("out_video_path", this.finalVideoPath);
        params.put("images", new ArrayList<>());
        for(GameLog log : logs){
            ((List)params.get("images")).add(new File(this.savePath, log.toImageName()).getAbsolutePath());
        }
        params.put("recs", new ArrayList<>());
        for(GameLog log : logs){
            ((List)params.get("recs")).add(log.toFFmpegParam());
        }
        return params;
    }

    public enum GameType {
        ShuffleOnline, ShuffleOffline, CustomDeck;

        GameType() {
        }
    }
}
