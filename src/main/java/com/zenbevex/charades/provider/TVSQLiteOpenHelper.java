/*
 * Opens, creates and configures the app's SQLite database, keeping one process-wide helper built
 * from the application context. On first creation, onCreate runs the deck and word CREATE
 * statements between the callbacks' pre-create and post-create hooks, and the post-create hook
 * fills the new tables. Every writable open turns on foreign key enforcement, so deleting a deck
 * row cascades to its word rows. Version upgrades are handed entirely to the callbacks object.
 */
package com.zenbevex.charades.provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.zenbevex.charades.provider.deck.DeckColumns;

public class TVSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = TVSQLiteOpenHelper.class.getSimpleName();

    public static final String DATABASE_FILE_NAME = "algo_tv.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions; the
     * callbacks migrate only from version 1.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Set lazily by getInstance and reused for the rest of the process.
     */
    private static TVSQLiteOpenHelper sInstance;

    private final Context mContext;
    /**
     * Receives the create, open and upgrade hooks together with mContext.
     */
    private final TVSQLiteOpenHelperCallbacks mOpenHelperCallbacks;

    // @formatter:off

    public static final String SQL_CREATE_TABLE_DECK = "CREATE TABLE IF NOT EXISTS "
            + DeckColumns.TABLE_NAME + " ( "
            + DeckColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DeckColumns.DESCRIPTION + " TEXT NOT NULL, "
            + DeckColumns.NAME + " TEXT NOT NULL, "
            + DeckColumns.LANG + " TEXT NOT NULL, "
            + DeckColumns.IMG_URL + " TEXT NOT NULL, "
            + DeckColumns.UUID + " TEXT NOT NULL, "
            + DeckColumns.CREATED_BY_NAME + " TEXT NOT NULL, "
            + DeckColumns.CREATED_BY_UUID + " TEXT NOT NULL, "
            + DeckColumns.CREATED_TIME + " TEXT NOT NULL "
            + " );";

    /**
     * deck_id references deck._id with ON DELETE CASCADE, but SQLite enforces this only after
     * onOpen has enabled foreign keys; category, sub, word__uuid and deck_uuid may be null.
     */
    public static final String SQL_CREATE_TABLE_WORD = "CREATE TABLE IF NOT EXISTS "
            + "word" + " ( "
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "deck_id" + " TEXT NOT NULL, "
            + "category" + " TEXT, "
            + "main" + " TEXT NOT NULL, "
            + "sub" + " TEXT, "
            + "word__lang" + " TEXT NOT NULL, "
            + "word__uuid" + " TEXT, "
            + "deck_uuid" + " TEXT "

            // Foreign Key Constraint
            + ", CONSTRAINT fk_deck_id"
            + " FOREIGN KEY (" + "deck_id" + ")"
            + " REFERENCES deck (" + DeckColumns._ID + ")"
            + " ON DELETE CASCADE"
            + " );";

    // @formatter:on

    public static TVSQLiteOpenHelper getInstance(Context context) {
        // Only the first call builds the helper; later calls return that same instance whatever
        // context they pass.
        if (sInstance == null) {
            /*
             * Use the application context, which will ensure that you don't
             * accidentally leak an Activity's context.
             */
            sInstance = newInstance(context.getApplicationContext());
        }
        return sInstance;
    }

    private static TVSQLiteOpenHelper newInstance(Context context) {
        // The constructor that takes a DatabaseErrorHandler exists only from Honeycomb on, so
        // older devices use the plain constructor.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                ? newInstancePreHoneycomb(context)
                : newInstancePostHoneycomb(context);
    }

    /*
     * Pre Honeycomb.
     */
    private static TVSQLiteOpenHelper newInstancePreHoneycomb(Context context) {
        return new TVSQLiteOpenHelper(context);
    }

    private TVSQLiteOpenHelper(Context context) {
        // A null CursorFactory gives the default cursors; the version passed here decides whether
        // onCreate or onUpgrade runs.
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
        mContext = context;
        mOpenHelperCallbacks = new TVSQLiteOpenHelperCallbacks();
    }

    /*
     * Post Honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static TVSQLiteOpenHelper newInstancePostHoneycomb(Context context) {
        // DefaultDatabaseErrorHandler is the framework's standard handling for a corrupt database
        // file.
        return new TVSQLiteOpenHelper(context, new DefaultDatabaseErrorHandler());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private TVSQLiteOpenHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION, errorHandler);
        mContext = context;
        mOpenHelperCallbacks = new TVSQLiteOpenHelperCallbacks();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The order matters: deck is created before word because word's foreign key names it, and
        // onPostCreate inserts rows, so both tables must already exist.
        mOpenHelperCallbacks.onPreCreate(mContext, db);
        db.execSQL(SQL_CREATE_TABLE_DECK);
        db.execSQL(SQL_CREATE_TABLE_WORD);
        mOpenHelperCallbacks.onPostCreate(mContext, db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Foreign keys are switched on only for writable connections.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            setForeignKeyConstraintsEnabled(db);
        }
        mOpenHelperCallbacks.onOpen(mContext, db);
    }

    private void setForeignKeyConstraintsEnabled(SQLiteDatabase db) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setForeignKeyConstraintsEnabledPreJellyBean(db);
        } else {
            setForeignKeyConstraintsEnabledPostJellyBean(db);
        }
    }

    private void setForeignKeyConstraintsEnabledPreJellyBean(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setForeignKeyConstraintsEnabledPostJellyBean(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The helper does no schema work of its own on upgrade.
        mOpenHelperCallbacks.onUpgrade(mContext, db, oldVersion, newVersion);
    }
}
