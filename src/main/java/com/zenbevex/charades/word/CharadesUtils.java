/*
 * Converts rows of the word and deck cursors into CharadesWord and CharadesDeck objects, and
 * removes duplicate words that share the same main text.
 */
package com.zenbevex.charades.word;

import com.zenbevex.charades.provider.deck.DeckCursor;
import com.zenbevex.charades.provider.word.WordCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharadesUtils {

    private CharadesUtils(){
    }

    /**
     * Visits every row; a later row with the same main text replaces an earlier one, so the last
     * wins, and the result follows HashMap order rather than cursor order.
     */
    public static ArrayList<CharadesWord> distinct(WordCursor words) {
        Map<String, CharadesWord> distinctMap = new HashMap<>();
        for (int i = 0; i < words.getCount(); i++) {
            words.moveToPosition(i);
            distinctMap.put(words.getMain(), CharadesUtils.toWord(words));
        }
        return new ArrayList<>(distinctMap.values());
    }

    /**
     * Same last-wins rule by main text as the cursor version, with output order set by the
     * HashMap.
     */
    public static ArrayList<CharadesWord> distinct(List<CharadesWord> words) {
        Map<String, CharadesWord> distinctMap = new HashMap<>();
        for (CharadesWord w : words) {
            distinctMap.put(w.getMain(), w);
        }
        return new ArrayList<>(distinctMap.values());
    }

    /**
     * Copies the current row; a position at or past the row count gives a word whose id is -1 and
     * other fields null.
     */
    public static CharadesWord toWord(WordCursor word) {
        CharadesWord cword = new CharadesWord();
        if (word.getCount() > word.getPosition()) {
            cword.setMain(word.getMain());
            cword.setCategory(word.getCategory());
            cword.setDeckId(word.getDeckId());
            cword.setLang(word.getLang());
            cword.setSub(word.getSub());
            cword.setUuid(word.getUuid());
            cword.setId(word.getId());
        } else {
            cword.setId(-1);
        }
        return cword;
    }

    /**
     * Unlike toWord, an unpositioned cursor with rows is first moved to row 0; an empty cursor or
     * one past its end yields a deck with id -1.
     */
    public static CharadesDeck toDeck(DeckCursor deck) {
        CharadesDeck cdeck = new CharadesDeck();
        if (deck.getCount() > 0 && deck.getPosition() < 0) {
            deck.moveToPosition(0);
        }
        if (deck.getPosition() >= 0 && deck.getCount() > deck.getPosition()) {
            cdeck.setUuid(deck.getUuid());
            cdeck.setLang(deck.getLang());
            cdeck.setCreatedByName(deck.getCreatedByName());
            cdeck.setCreatedByUuid(deck.getCreatedByUuid());
            cdeck.setCreatedTime(deck.getCreatedTime());
            cdeck.setDescription(deck.getDescription());
            cdeck.setImgUrl(deck.getImgUrl());
            cdeck.setName(deck.getName());
            cdeck.setId(deck.getId());
        } else {
            cdeck.setId(-1);
        }
        return cdeck;
    }
}
