package com.zenbevex.charades.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenbevex.charades.provider.deck.DeckColumns;
import com.zenbevex.charades.provider.word.WordColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * The provider behind content://com.zenbevex.charades.provider/deck and /word, over the shared
 * TVSQLiteOpenHelper.
 * <p/>
 * Word queries join each word with its deck (word.deck_id = deck._id), so a word row also carries
 * the deck's columns (name, description, deck__lang, img_url, deck__uuid, created_*). That is why
 * the word and deck columns that share a meaning carry the word__ and deck__ prefixes, and why the
 * selections and default orders qualify _id with the table name.
 */
public class TVProvider extends ContentProvider {
    public static final String AUTHORITY = "com.zenbevex.charades.provider";

    /**
     * Query parameter holding the maximum number of rows a query returns, e.g.
     * content://com.zenbevex.charades.provider/word?QUERY_LIMIT=200.
     */
    public static final String QUERY_LIMIT = "QUERY_LIMIT";

    private static final String TYPE_CURSOR_DIR = "vnd.android.cursor.dir/";

    private static final int URI_TYPE_DECK = 0;
    private static final int URI_TYPE_WORD = 1;

    private static final String WORD_JOIN_DECK = WordColumns.TABLE_NAME + " LEFT OUTER JOIN "
            + DeckColumns.TABLE_NAME + " ON " + WordColumns.TABLE_NAME + "." + WordColumns.DECK_ID
            + " = " + DeckColumns.TABLE_NAME + "." + DeckColumns._ID;

    /**
     * All columns of a joined word row, each named once: the word's _id, its own columns, then its
     * deck's columns other than _id.
     */
    private static final String[] WORD_JOIN_DECK_COLUMNS;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, DeckColumns.TABLE_NAME, URI_TYPE_DECK);
        URI_MATCHER.addURI(AUTHORITY, WordColumns.TABLE_NAME, URI_TYPE_WORD);

        List<String> columns = new ArrayList<>();
        for (String c : WordColumns.ALL_COLUMNS) {
            columns.add(WordColumns.TABLE_NAME + "." + c + " AS " + c);
        }
        columns.add(WordColumns.TABLE_NAME + "." + WordColumns.DECK_UUID + " AS " + WordColumns.DECK_UUID);
        for (String c : DeckColumns.ALL_COLUMNS) {
            if (!DeckColumns._ID.equals(c)) {
                columns.add(DeckColumns.TABLE_NAME + "." + c + " AS " + c);
            }
        }
        WORD_JOIN_DECK_COLUMNS = columns.toArray(new String[0]);
    }

    private TVSQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = TVSQLiteOpenHelper.getInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case URI_TYPE_DECK:
                return TYPE_CURSOR_DIR + DeckColumns.TABLE_NAME;
            case URI_TYPE_WORD:
                return TYPE_CURSOR_DIR + WordColumns.TABLE_NAME;
        }
        return null;
    }

    /**
     * A null projection gives every column; for words a bare "_id" is read as the word's. The
     * order defaults to the table's _id, and the QUERY_LIMIT parameter, if any, caps the rows.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        int uriType = URI_MATCHER.match(uri);
        String table;
        String[] columns;
        String order;
        switch (uriType) {
            case URI_TYPE_DECK:
                table = DeckColumns.TABLE_NAME;
                columns = projection;
                order = DeckColumns.DEFAULT_ORDER;
                break;
            case URI_TYPE_WORD:
                table = WORD_JOIN_DECK;
                columns = wordProjection(projection);
                order = WordColumns.DEFAULT_ORDER;
                break;
            default:
                throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            order = sortOrder;
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor res = db.query(table, columns, selection, selectionArgs, null, null, order, limit(uri));
        res.setNotificationUri(getContext().getContentResolver(), uri);
        return res;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String table = tableFor(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // A row the database refuses (a NOT NULL column missing, a word of no deck) throws.
        long rowId = db.insertOrThrow(table, null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(baseUri(table), rowId);
    }

    /**
     * Inserts all rows in one transaction. A row the database refuses is skipped.
     *
     * @return The number of rows inserted.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        String table = tableFor(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int res = 0;
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                long rowId = db.insert(table, null, v);
                if (rowId != -1) {
                    res++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (res != 0) {
            notifyChange(uri);
        }
        return res;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        int uriType = URI_MATCHER.match(uri);
        String table = tableFor(uri);
        Selection where = new Selection(selection, selectionArgs).forWrite(uriType);
        int res = mOpenHelper.getWritableDatabase().update(table, values, where.sel, where.args);
        if (res != 0) {
            notifyChange(uri);
        }
        return res;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int uriType = URI_MATCHER.match(uri);
        String table = tableFor(uri);
        Selection where = new Selection(selection, selectionArgs).forWrite(uriType);
        int res = mOpenHelper.getWritableDatabase().delete(table, where.sel, where.args);
        if (res != 0) {
            notifyChange(uri);
        }
        return res;
    }

    private void notifyChange(Uri uri) {
        // Without the query part, so that observers of the plain table URI hear it.
        getContext().getContentResolver().notifyChange(uri.buildUpon().clearQuery().build(), null);
    }

    private static String tableFor(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case URI_TYPE_DECK:
                return DeckColumns.TABLE_NAME;
            case URI_TYPE_WORD:
                return WordColumns.TABLE_NAME;
        }
        throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
    }

    private static Uri baseUri(String table) {
        return DeckColumns.TABLE_NAME.equals(table) ? DeckColumns.CONTENT_URI : WordColumns.CONTENT_URI;
    }

    /**
     * In the joined word query a bare _id would be ambiguous, so it is taken as the word's.
     */
    private static String[] wordProjection(String[] projection) {
        if (projection == null) {
            return WORD_JOIN_DECK_COLUMNS;
        }
        String[] res = new String[projection.length];
        for (int i = 0; i < projection.length; i++) {
            String c = projection[i];
            res[i] = WordColumns._ID.equals(c) ? WordColumns.DEFAULT_ORDER + " AS " + WordColumns._ID : c;
        }
        return res;
    }

    /**
     * The QUERY_LIMIT parameter as a number, or null for no limit; anything else is refused.
     */
    private static String limit(Uri uri) {
        String limit = uri.getQueryParameter(QUERY_LIMIT);
        if (limit == null) return null;
        try {
            return String.valueOf(Integer.parseInt(limit.trim()));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Bad " + QUERY_LIMIT + " in '" + uri + "'");
        }
    }

    /**
     * The caller's selection and its arguments.
     */
    private static class Selection {
        final String sel;
        final String[] args;

        Selection(String sel, String[] args) {
            this.sel = sel;
            this.args = args;
        }

        /**
         * UPDATE and DELETE run on the word table alone; a word selection may name deck columns,
         * so it picks the word ids through the joined query.
         */
        Selection forWrite(int uriType) {
            if (uriType != URI_TYPE_WORD || TextUtils.isEmpty(sel)) {
                return this;
            }
            return new Selection(WordColumns._ID + " IN (SELECT " + WordColumns.DEFAULT_ORDER + " FROM "
                    + WORD_JOIN_DECK + " WHERE " + sel + ")", args);
        }
    }
}
