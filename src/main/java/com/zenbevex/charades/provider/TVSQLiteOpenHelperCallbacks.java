/*
 * Holds the hooks the open helper calls around creation, opening and upgrade. After the tables are
 * created, onPostCreate reads the bundled deck.json asset into one string and parses it with
 * Jackson into decks, ignoring unknown JSON fields. It then inserts each deck and its words, using
 * one transaction per deck. onUpgrade migrates a version-1 database by renaming the old tables,
 * creating the new ones, copying the rows across and dropping the old tables; onPreCreate and
 * onOpen do nothing.
 */
package com.zenbevex.charades.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import com.zenbevex.charades.provider.deck.DeckColumns;
import com.zenbevex.charades.word.CharadesDeck;
import com.zenbevex.charades.word.CharadesWord;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TVSQLiteOpenHelperCallbacks {

    private static final String TAG = TVSQLiteOpenHelperCallbacks.class.getSimpleName();

    /**
     * Called before the database is created in {@link android.database.sqlite.SQLiteOpenHelper#onCreate(SQLiteDatabase)}.
     */
    public void onPreCreate(Context context, SQLiteDatabase db) {
    }

    /**
     * Called after the database is created in {@link android.database.sqlite.SQLiteOpenHelper#onCreate(SQLiteDatabase)}.
     */
    public void onPostCreate(Context context, SQLiteDatabase db) {
        final String decksJson = readAsset(context.getAssets(), "deck.json");
        final ObjectMapper mapper = new ObjectMapper();
        // With this off, JSON fields that have no matching property are skipped instead of making
        // the whole parse fail.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        CharadesDeck[] decks = null;
        // A parse failure is only printed and leaves decks null, so createDeck inserts nothing and
        // the database starts with empty tables.
        try {
            decks = mapper.readValue(decksJson, CharadesDeck[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        createDeck(db, decks);
    }

    private void createDeck(SQLiteDatabase db, CharadesDeck[] decks) {
        // A null or empty deck array leaves the freshly created tables empty.
        if (decks == null || decks.length <= 0) {
            return;
        }

        for (CharadesDeck cDeck : decks) {
            // The deck row and its words share one transaction, committed only if
            // setTransactionSuccessful is reached.
            db.beginTransaction();
            // The returned row id becomes the deck_id of this deck's words.
            long deckId = db.insertOrThrow(DeckColumns.TABLE_NAME, null,
                cDeck.toContentValues().values());
            List<CharadesWord> words = cDeck.getWords();
            List<ContentValues> wordValues = new ArrayList<>();
            for (CharadesWord word : words) {
                // deck_id is a TEXT column, so the id is stored as a string, for example 3 becomes
                // "3".
                word.setDeckId(deckId + "");
                // The code is plain concatenation, for example main "cat", sub "pet" and lang "en"
                // give "catpeten"; a null part appears as the text "null".
                word.setWordCode(word.getMain() + word.getSub() + word.getLang());
                wordValues.add(word.toContentValues().values());
            }

            try {
                for (ContentValues cv : wordValues) {
                    // insert returns -1 on failure instead of throwing, so a rejected word row
                    // does not stop the transaction from committing.
                    db.insert("word", null, cv);
                }
                db.setTransactionSuccessful();
            } finally {
                // endTransaction commits if the transaction was marked successful and rolls back
                // otherwise.
                db.endTransaction();
            }
        }
    }

    /**
     * Called after the database is opened in {@link android.database.sqlite.SQLiteOpenHelper#onOpen(SQLiteDatabase)}. Note
     * that it may be called during read-only operations.
     */
    public void onOpen(Context context, SQLiteDatabase db) {
    }

    /**
     * Called after the database is upgraded in {@link android.database.sqlite.SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)}.
     */
    public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version-1 database is migrated; other version pairs change nothing.
        if (oldVersion == 1 && newVersion > 1) {
            // The old tables are renamed so the new tables can be created while the old rows are
            // still there to copy.
            db.execSQL("ALTER TABLE decks RENAME TO decks_v1");
            db.execSQL("ALTER TABLE words RENAME TO words_v1");
            db.execSQL(TVSQLiteOpenHelper.SQL_CREATE_TABLE_DECK);
            db.execSQL(TVSQLiteOpenHelper.SQL_CREATE_TABLE_WORD);
            // _id is not copied, so the new deck rows get fresh autoincrement ids, and the old
            // LANG and UUID columns map to deck__lang and deck__uuid.
            db.execSQL("INSERT INTO deck (DESCRIPTION, NAME, deck__lang, IMG_URL, deck__uuid, CREATED_BY_NAME, CREATED_BY_UUID, CREATED_TIME) SELECT DESCRIPTION, NAME, LANG, IMG_URL, UUID, CREATED_BY_NAME, CREATED_BY_UUID, CREATED_TIME FROM decks_v1");
            // An old word's deck_uuid holds the old deck _id. That id leads to the old deck's
            // uuid, which leads to the new deck's _id. For example, old deck 5 with uuid U that
            // became new deck 2 gives deck_id 2 and deck_uuid U.
            db.execSQL("INSERT INTO word (DECK_ID, category, main, sub, word__lang, word__uuid, deck_uuid) "
                + "SELECT (SELECT _ID FROM DECK ND WHERE ND.DECK__UUID = (SELECT d.uuid FROM decks_v1 d WHERE w.deck_uuid = d._id LIMIT 1)), " +
                "w.category, w.main, w.sub, w.lang, w.uuid, " +
                "(SELECT d.uuid FROM decks_v1 d WHERE w.deck_uuid = d._id) " +
                "FROM words_v1 w");
            // The old tables are dropped only after both copies have run.
            db.execSQL("DROP TABLE words_v1");
            db.execSQL("DROP TABLE decks_v1");
        }
    }

    /**
     * Joins the asset's lines with "\n", dropping the final line ending; if any step fails, it
     * returns the text read so far, which is "" when the open fails.
     */
    private String readAsset(AssetManager assetManager, String fileName) {
        String text = "";
        InputStream input = null;
        BufferedReader reader = null;
        try {
            input = assetManager.open(fileName);
            reader = new BufferedReader(new InputStreamReader(input));
            // The first line is taken without a leading newline so the separators go only between
            // lines.
            text = reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                text += "\n" + line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both the stream and the reader are closed in finally, each on its own, so one close
            // failing does not skip the other.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return text;
    }
}
