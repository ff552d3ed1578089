/*
 * Runs one timed round of charades over a given word list: it draws words at random without
 * repeats until the list is used up, counts skips and correct guesses, and logs each action into a
 * GameRecord. startGame must be called first, because it creates the Random and the record and
 * draws the first word. Time is measured against currentTime, which advances only when updateTime
 * is called, so callers must call updateTime before reading the time left.
 */
package com.zenbevex.charades.word;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CharadesGame {
    private CharadesDeck charadesDeck;
    /**
     * charadesWords is the full source list; wordsPool is a shrinking copy from which draws are
     * removed.
     */
    private List<CharadesWord> charadesWords = new ArrayList<>();
    private List<CharadesWord> wordsPool = new ArrayList<>();
    private GameRecord gameRecord = new GameRecord();
    private Random random;
    private long startTime;
    private long endTime;
    /**
     * Only updateTime sets this, so getTimeLapsed, getTimeLeft and isTimeUp reflect the last
     * updateTime call, not the present moment.
     */
    private long currentTime;
    private boolean enableRecording;
    private int totalSec;
    private CharadesWord currentWord;
    private int skipCount;
    private int correctCount;

    public CharadesGame(CharadesDeck charadesDeck, List<CharadesWord> charadesWords, boolean enableRecording, int totalSec) {
        this.charadesDeck = charadesDeck;
        this.charadesWords = charadesWords;
        this.enableRecording = enableRecording;
        this.totalSec = totalSec;
    }

    /**
     * endTime of -1 marks a round that has not ended; the record is replaced on every start, so a
     * restart begins an empty log.
     */
    public void startGame() {
        this.startTime = System.currentTimeMillis();
        this.endTime = -1;
        this.gameRecord = new GameRecord();
        this.random = new Random();
        this.randomPick();
    }

    /**
     * The log entry names the word being left behind, because it is written before randomPick
     * replaces currentWord.
     */
    public CharadesWord skip() {
        this.skipCount++;
        this.gameRecord.log(GameLog.GameActionType.SkipWord, this.currentWord, "#FFFFFF");
        return this.randomPick();
    }

    public CharadesWord correct() {
        this.correctCount++;
        this.gameRecord.log(GameLog.GameActionType.CorrectWord, this.currentWord, "#FFFFFF");
        return this.randomPick();
    }

    /**
     * Each draw removes the word from the pool, so every word appears once per pass; with 3 words
     * the bounds are nextInt(3), nextInt(2), nextInt(1), then the pool is refilled. An empty word
     * list makes nextInt(0) throw IllegalArgumentException.
     */
    public CharadesWord randomPick() {
        // refill the pool once every word has been drawn
        if (wordsPool.size() <= 0) {
            wordsPool = new ArrayList<>(this.charadesWords);
        }
        this.currentWord = wordsPool.remove(random.nextInt(wordsPool.size()));
        return this.currentWord;
    }

    public CharadesWord getCurrentWord() {
        return this.currentWord;
    }

    public void updateTime() {
        this.currentTime = System.currentTimeMillis();
    }

    public boolean isTimeUp() {
        return this.getTimeLeft() <= 0;
    }

    /**
     * Before the first updateTime call currentTime is 0, so the result is a large negative number.
     */
    public long getTimeLapsed() {
        return this.currentTime - this.startTime;
    }

    public long getTimeLeft() {
        // For totalSec 60 and 45500 ms lapsed this gives 60000 - 45500 = 14500 ms; zero or below
        // makes isTimeUp true.
        return this.totalSec * 1000 - this.getTimeLapsed();
    }

    /**
     * Closes the record's last entry so its end time and duration are set.
     */
    public void endGame() {
        this.endTime = System.currentTimeMillis();
        this.gameRecord.endLog();
    }

    public CharadesDeck getCharadesDeck() {
        return charadesDeck;
    }

    public List<CharadesWord> getCharadesWords() {
        return charadesWords;
    }

    public boolean isEnableRecording() {
        return enableRecording;
    }

    public int getTotalSec() {
        return totalSec;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public GameRecord getGameRecord() {
        return gameRecord;
    }


    public interface GameEventListener {

        void onSkipWord(CharadesWord word, CharadesGame game);

        void onCorrectWord(CharadesWord word, CharadesGame game);

        void onStartGame(CharadesWord word, CharadesGame game);

        void onEndGame(CharadesGame game);
    }
}
