package com.zenbevex.charades.word;

import android.text.format.DateFormat;

import com.zenbevex.charades.provider.deck.DeckContentValues;
import com.zenbevex.charades.provider.deck.DeckModel;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A deck as the web service and the deck.json asset give it, and as the screens pass it around.
 * The JSON names are the ones the upload requests send; fields the JSON has and this class lacks
 * are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CharadesDeck implements DeckModel {
    /**
     * The local row id; -1 marks "no deck" (see CharadesUtils.toDeck). Not part of the JSON.
     */
    @JsonIgnore
    private long id;
    @JsonProperty("uuid")
    private String uuid;
    @JsonProperty("lang")
    private String lang;
    @JsonProperty("name")
    private String name;
    @JsonProperty("description")
    private String description;
    @JsonProperty("image_uri")
    private String imgUrl;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_by_uuid")
    private String createdByUuid;
    @JsonProperty("created_time")
    private String createdTime;
    /**
     * Never null unless set so: a deck read without "words" has an empty list.
     */
    @JsonProperty("words")
    private List<CharadesWord> words = new ArrayList<>();
    /**
     * The count the server reports; it is not kept in step with words.
     */
    @JsonProperty("word_count")
    private int wordCount;

    public CharadesDeck() {
    }

    @JsonIgnore
    public long getId() {
        return id;
    }

    @JsonIgnore
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    @Override
    public String getCreatedByUuid() {
        return createdByUuid;
    }

    public void setCreatedByUuid(String createdByUuid) {
        this.createdByUuid = createdByUuid;
    }

    @Override
    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public List<CharadesWord> getWords() {
        return words;
    }

    public void setWords(List<CharadesWord> words) {
        this.words = words;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    /**
     * Builds a deck row. The id and words are not written. Every deck column is NOT NULL, so a
     * null field is stored as "", except a null created time, which becomes now (the deck grid
     * shows its first 10 characters), e.g. a new deck saved before it has a name gets name "".
     */
    public DeckContentValues toContentValues() {
        DeckContentValues values = new DeckContentValues();
        values.putDescription(orEmpty(this.getDescription()));
        values.putName(orEmpty(this.getName()));
        values.putLang(orEmpty(this.getLang()));
        values.putImgUrl(orEmpty(this.getImgUrl()));
        values.putUuid(orEmpty(this.getUuid()));
        values.putCreatedByName(orEmpty(this.getCreatedByName()));
        values.putCreatedByUuid(orEmpty(this.getCreatedByUuid()));
        values.putCreatedTime(this.getCreatedTime() != null ? this.getCreatedTime()
                : DateFormat.format("yyyy-MM-dd'T'kk:mm:ssZ", new Date()).toString());
        return values;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
