/*
 * A single charades word: its text, sub text, category, language and identifiers, readable from
 * JSON through Jackson, passable between Android components as a Parcelable, and convertible into
 * WordContentValues for the word table.
 */
package com.zenbevex.charades.word;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbevex.charades.provider.word.WordContentValues;
import com.zenbevex.charades.provider.word.WordModel;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CharadesWord implements Parcelable, WordModel {
    @JsonProperty("category")
    private String category;
    @JsonProperty("main")
    private String main;
    @JsonProperty("sub")
    private String sub;
    @JsonProperty("lang")
    private String lang;
    @JsonProperty("word_code")
    private String wordCode;
    @JsonProperty("uuid")
    private String uuid;
    /**
     * These three fields carry no JsonProperty name, unlike the fields above.
     */
    private String deckId;
    private String deckUuid;
    private long id;

    public CharadesWord() {

    }

    public String getCategory() {
        return category;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getDeckId() {
        return deckId;
    }

    public void setDeckId(String deckId) {
        this.deckId = deckId;
    }

    public String getWordCode() {
        return wordCode;
    }

    public void setWordCode(String word_code) {
        this.wordCode = word_code;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeckUuid() {
        return deckUuid;
    }

    public void setDeckUuid(String deck_uuid) {
        this.deckUuid = deck_uuid;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.category);
        dest.writeString(this.main);
        dest.writeString(this.sub);
        dest.writeString(this.lang);
        dest.writeString(this.wordCode);
        dest.writeString(this.uuid);
        dest.writeString(this.deckId);
        dest.writeString(this.deckUuid);
    }


    /**
     * Mirrors writeToParcel field by field; a mismatch in order or type silently shifts values.
     */
    protected CharadesWord(Parcel in) {
        this.id = in.readLong();
        this.category = in.readString();
        this.main = in.readString();
        this.sub = in.readString();
        this.lang = in.readString();
        this.wordCode = in.readString();
        this.uuid = in.readString();
        this.deckId = in.readString();
        this.deckUuid = in.readString();
    }

    /**
     * Android rebuilds parcelled words through this static CREATOR, calling the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CharadesWord> CREATOR = new Parcelable.Creator<CharadesWord>() {
        @Override
        public CharadesWord createFromParcel(Parcel source) {
            return new CharadesWord(source);
        }

        @Override
        public CharadesWord[] newArray(int size) {
            return new CharadesWord[size];
        }
    };

    /**
     * id and wordCode are not written, so the stored row is identified by its uuid and deck
     * fields.
     */
    public WordContentValues toContentValues() {
        WordContentValues values = new WordContentValues();
        values.putCategory(this.getCategory());
        values.putMain(this.getMain());
        values.putSub(this.getSub());
        values.putLang(this.getLang());
        // A null uuid is stored as an empty string, so the uuid column is never given null from
        // here.
        if (this.getUuid() != null && !"".equalsIgnoreCase(this.getUuid())) {
            values.putUuid(this.getUuid());
        } else {
            values.putUuid("");
        }
        values.putDeckId(this.getDeckId());
        values.putDeckUuid(this.getDeckUuid());
        return values;
    }
}
