/*
 * Builds a filtered, sorted query against the word content URI and runs it through Android's
 * ContentResolver, wrapping any result as a WordCursor. Callers chain the filter and sort methods
 * on one instance. Each method hands a fixed column name and the caller's values to a helper
 * inherited from AbstractSelection, then returns the same object, so conditions and sort keys
 * build up on that instance. The query overloads read the accumulated URI, selection, arguments
 * and sort order back through the inherited uri(), sel(), args() and order() accessors in one
 * resolver call. Filters and sorts must therefore be added before query is called; anything added
 * afterwards only affects later queries on the same instance.
 */
package com.zenbevex.charades.provider.word;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenbevex.charades.provider.base.AbstractSelection;

/**
 * Passes itself as the base class's type argument; every public method below either returns this
 * or runs the query, which is what allows one chained expression to build and execute a selection.
 */
public class WordSelection extends AbstractSelection<WordSelection> {
    /**
     * Overrides the base class hook with the word content URI; the query methods below call the
     * inherited uri() rather than this method directly.
     */
    @Override
    protected Uri baseUri() {
        return WordColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code WordCursor} object, which is positioned before the first entry, or null.
     */
    public WordCursor query(ContentResolver contentResolver, String[] projection) {
        // All four query parts come from the inherited state at the moment of the call, so the
        // query reflects every filter and sort added before it; a null projection asks for every
        // column.
        Cursor cursor =  contentResolver.query(uri(), projection, sel(), args(), order());
        // ContentResolver.query can return null, so null is passed straight back to the caller
        // instead of being wrapped; callers must check for it before reading rows.
        if (cursor == null) return null;
        // The raw cursor is not moved before wrapping, so the result starts before the first row,
        // as the doc comment states.
        return new WordCursor(cursor);
    }


    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code WordCursor} object, which is positioned before the first entry, or null.
     */
    public WordCursor query(ContentResolver contentResolver) {
        // Delegates with a null projection, so every column available at the word URI is returned.
        return query(contentResolver, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param context The context to use for the query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code WordCursor} object, which is positioned before the first entry, or null.
     */
    public WordCursor query(Context context, String[] projection) {
        // Same steps as the ContentResolver overload, but it fetches the resolver from the context
        // on each call; the null check and wrapping are repeated here rather than delegated, so a
        // change to one overload has to be mirrored in the other.
        Cursor cursor = context.getContentResolver().query(uri(), projection, sel(), args(), order());
        if (cursor == null) return null;
        return new WordCursor(cursor);
    }


    /**
     * Query the given content resolver using this selection.
     *
     * @param context The context to use for the query.
     * @return A {@code WordCursor} object, which is positioned before the first entry, or null.
     */
    public WordCursor query(Context context) {
        // Passes a null projection to the context overload, fetching all columns.
        return query(context, null);
    }

    /**
     * Filters on the table-qualified column "word._id", and is the only filter group that takes
     * primitive longs rather than strings.
     */
    public WordSelection id(long... value) {
        // A long[] cannot be passed where an Object[] is expected in Java, so the values are boxed
        // with toObjectArray before reaching addEquals.
        addEquals("word._id", toObjectArray(value));
        return this;
    }

    /**
     * Same boxing as id, but the values go to addNotEquals.
     */
    public WordSelection idNot(long... value) {
        addNotEquals("word._id", toObjectArray(value));
        return this;
    }

    /**
     * Sorts on the same qualified "word._id" column the id filters use; desc set to true requests
     * descending order.
     */
    public WordSelection orderById(boolean desc) {
        orderBy("word._id", desc);
        return this;
    }

    /**
     * Delegates to orderById(false) for ascending order; the other no-argument sort methods below
     * call orderBy with false directly instead, which has the same effect.
     */
    public WordSelection orderById() {
        return orderById(false);
    }

    /**
     * Each column group from here on has eight methods (equals, Not, Like, Contains, StartsWith,
     * EndsWith and two sort forms), and each repeats its column name as a literal, so renaming a
     * column means editing all eight.
     */
    public WordSelection deckId(String... value) {
        addEquals("deck_id", value);
        return this;
    }

    public WordSelection deckIdNot(String... value) {
        addNotEquals("deck_id", value);
        return this;
    }

    /**
     * The values go to addLike exactly as given, so any pattern characters in them come from the
     * caller; Contains, StartsWith and EndsWith pass the same values to separate helpers.
     */
    public WordSelection deckIdLike(String... value) {
        addLike("deck_id", value);
        return this;
    }

    public WordSelection deckIdContains(String... value) {
        addContains("deck_id", value);
        return this;
    }

    public WordSelection deckIdStartsWith(String... value) {
        addStartsWith("deck_id", value);
        return this;
    }

    public WordSelection deckIdEndsWith(String... value) {
        addEndsWith("deck_id", value);
        return this;
    }

    public WordSelection orderByDeckId(boolean desc) {
        orderBy("deck_id", desc);
        return this;
    }

    /**
     * Calls orderBy directly with false rather than going through orderByDeckId(false); both give
     * ascending order.
     */
    public WordSelection orderByDeckId() {
        orderBy("deck_id", false);
        return this;
    }

    /**
     * Although the method names carry a deck prefix, these filters pass the bare column
     * "description"; the same holds for "name", "img_url", "created_by_name", "created_by_uuid"
     * and "created_time" in the groups below.
     */
    public WordSelection deckDescription(String... value) {
        addEquals("description", value);
        return this;
    }

    public WordSelection deckDescriptionNot(String... value) {
        addNotEquals("description", value);
        return this;
    }

    public WordSelection deckDescriptionLike(String... value) {
        addLike("description", value);
        return this;
    }

    public WordSelection deckDescriptionContains(String... value) {
        addContains("description", value);
        return this;
    }

    public WordSelection deckDescriptionStartsWith(String... value) {
        addStartsWith("description", value);
        return this;
    }

    public WordSelection deckDescriptionEndsWith(String... value) {
        addEndsWith("description", value);
        return this;
    }

    public WordSelection orderByDeckDescription(boolean desc) {
        orderBy("description", desc);
        return this;
    }

    public WordSelection orderByDeckDescription() {
        orderBy("description", false);
        return this;
    }

    /**
     * Filters the bare "name" column; there is no word-level name filter, so this is the only way
     * to select by that column.
     */
    public WordSelection deckName(String... value) {
        addEquals("name", value);
        return this;
    }

    public WordSelection deckNameNot(String... value) {
        addNotEquals("name", value);
        return this;
    }

    public WordSelection deckNameLike(String... value) {
        addLike("name", value);
        return this;
    }

    public WordSelection deckNameContains(String... value) {
        addContains("name", value);
        return this;
    }

    public WordSelection deckNameStartsWith(String... value) {
        addStartsWith("name", value);
        return this;
    }

    public WordSelection deckNameEndsWith(String... value) {
        addEndsWith("name", value);
        return this;
    }

    public WordSelection orderByDeckName(boolean desc) {
        orderBy("name", desc);
        return this;
    }

    public WordSelection orderByDeckName() {
        orderBy("name", false);
        return this;
    }

    /**
     * Language appears under two prefixed columns: deckLang uses "deck__lang" while lang further
     * down uses "word__lang", so choosing the wrong method filters a different column.
     */
    public WordSelection deckLang(String... value) {
        addEquals("deck__lang", value);
        return this;
    }

    public WordSelection deckLangNot(String... value) {
        addNotEquals("deck__lang", value);
        return this;
    }

    public WordSelection deckLangLike(String... value) {
        addLike("deck__lang", value);
        return this;
    }

    public WordSelection deckLangContains(String... value) {
        addContains("deck__lang", value);
        return this;
    }

    public WordSelection deckLangStartsWith(String... value) {
        addStartsWith("deck__lang", value);
        return this;
    }

    public WordSelection deckLangEndsWith(String... value) {
        addEndsWith("deck__lang", value);
        return this;
    }

    public WordSelection orderByDeckLang(boolean desc) {
        orderBy("deck__lang", desc);
        return this;
    }

    public WordSelection orderByDeckLang() {
        orderBy("deck__lang", false);
        return this;
    }

    /**
     * The image column is matched as plain text; its values pass through to the base helpers
     * unchanged.
     */
    public WordSelection deckImgUrl(String... value) {
        addEquals("img_url", value);
        return this;
    }

    public WordSelection deckImgUrlNot(String... value) {
        addNotEquals("img_url", value);
        return this;
    }

    public WordSelection deckImgUrlLike(String... value) {
        addLike("img_url", value);
        return this;
    }

    public WordSelection deckImgUrlContains(String... value) {
        addContains("img_url", value);
        return this;
    }

    public WordSelection deckImgUrlStartsWith(String... value) {
        addStartsWith("img_url", value);
        return this;
    }

    public WordSelection deckImgUrlEndsWith(String... value) {
        addEndsWith("img_url", value);
        return this;
    }

    public WordSelection orderByDeckImgUrl(boolean desc) {
        orderBy("img_url", desc);
        return this;
    }

    public WordSelection orderByDeckImgUrl() {
        orderBy("img_url", false);
        return this;
    }

    /**
     * Creator name and creator uuid are separate columns, "created_by_name" and "created_by_uuid",
     * each with its own full set of eight methods.
     */
    public WordSelection deckCreatedByName(String... value) {
        addEquals("created_by_name", value);
        return this;
    }

    public WordSelection deckCreatedByNameNot(String... value) {
        addNotEquals("created_by_name", value);
        return this;
    }

    public WordSelection deckCreatedByNameLike(String... value) {
        addLike("created_by_name", value);
        return this;
    }

    public WordSelection deckCreatedByNameContains(String... value) {
        addContains("created_by_name", value);
        return this;
    }

    public WordSelection deckCreatedByNameStartsWith(String... value) {
        addStartsWith("created_by_name", value);
        return this;
    }

    public WordSelection deckCreatedByNameEndsWith(String... value) {
        addEndsWith("created_by_name", value);
        return this;
    }

    public WordSelection orderByDeckCreatedByName(boolean desc) {
        orderBy("created_by_name", desc);
        return this;
    }

    public WordSelection orderByDeckCreatedByName() {
        orderBy("created_by_name", false);
        return this;
    }

    public WordSelection deckCreatedByUuid(String... value) {
        addEquals("created_by_uuid", value);
        return this;
    }

    public WordSelection deckCreatedByUuidNot(String... value) {
        addNotEquals("created_by_uuid", value);
        return this;
    }

    public WordSelection deckCreatedByUuidLike(String... value) {
        addLike("created_by_uuid", value);
        return this;
    }

    public WordSelection deckCreatedByUuidContains(String... value) {
        addContains("created_by_uuid", value);
        return this;
    }

    public WordSelection deckCreatedByUuidStartsWith(String... value) {
        addStartsWith("created_by_uuid", value);
        return this;
    }

    public WordSelection deckCreatedByUuidEndsWith(String... value) {
        addEndsWith("created_by_uuid", value);
        return this;
    }

    public WordSelection orderByDeckCreatedByUuid(boolean desc) {
        orderBy("created_by_uuid", desc);
        return this;
    }

    public WordSelection orderByDeckCreatedByUuid() {
        orderBy("created_by_uuid", false);
        return this;
    }

    /**
     * Times are taken as strings, like every column here except the id, so a caller holding a
     * numeric time must convert it to text first; there is no numeric overload for this column.
     */
    public WordSelection deckCreatedTime(String... value) {
        addEquals("created_time", value);
        return this;
    }

    public WordSelection deckCreatedTimeNot(String... value) {
        addNotEquals("created_time", value);
        return this;
    }

    public WordSelection deckCreatedTimeLike(String... value) {
        addLike("created_time", value);
        return this;
    }

    public WordSelection deckCreatedTimeContains(String... value) {
        addContains("created_time", value);
        return this;
    }

    public WordSelection deckCreatedTimeStartsWith(String... value) {
        addStartsWith("created_time", value);
        return this;
    }

    public WordSelection deckCreatedTimeEndsWith(String... value) {
        addEndsWith("created_time", value);
        return this;
    }

    public WordSelection orderByDeckCreatedTime(boolean desc) {
        orderBy("created_time", desc);
        return this;
    }

    public WordSelection orderByDeckCreatedTime() {
        orderBy("created_time", false);
        return this;
    }

    /**
     * category, main and sub have no deck prefix in their method names and, like the deck groups,
     * pass bare column names.
     */
    public WordSelection category(String... value) {
        addEquals("category", value);
        return this;
    }

    public WordSelection categoryNot(String... value) {
        addNotEquals("category", value);
        return this;
    }

    public WordSelection categoryLike(String... value) {
        addLike("category", value);
        return this;
    }

    public WordSelection categoryContains(String... value) {
        addContains("category", value);
        return this;
    }

    public WordSelection categoryStartsWith(String... value) {
        addStartsWith("category", value);
        return this;
    }

    public WordSelection categoryEndsWith(String... value) {
        addEndsWith("category", value);
        return this;
    }

    public WordSelection orderByCategory(boolean desc) {
        orderBy("category", desc);
        return this;
    }

    public WordSelection orderByCategory() {
        orderBy("category", false);
        return this;
    }

    /**
     * Filters the "main" column; the name main here is only a column method and has nothing to do
     * with a program entry point.
     */
    public WordSelection main(String... value) {
        addEquals("main", value);
        return this;
    }

    public WordSelection mainNot(String... value) {
        addNotEquals("main", value);
        return this;
    }

    public WordSelection mainLike(String... value) {
        addLike("main", value);
        return this;
    }

    public WordSelection mainContains(String... value) {
        addContains("main", value);
        return this;
    }

    public WordSelection mainStartsWith(String... value) {
        addStartsWith("main", value);
        return this;
    }

    public WordSelection mainEndsWith(String... value) {
        addEndsWith("main", value);
        return this;
    }

    public WordSelection orderByMain(boolean desc) {
        orderBy("main", desc);
        return this;
    }

    public WordSelection orderByMain() {
        orderBy("main", false);
        return this;
    }

    /**
     * Filters the "sub" column, with the same eight methods as main.
     */
    public WordSelection sub(String... value) {
        addEquals("sub", value);
        return this;
    }

    public WordSelection subNot(String... value) {
        addNotEquals("sub", value);
        return this;
    }

    public WordSelection subLike(String... value) {
        addLike("sub", value);
        return this;
    }

    public WordSelection subContains(String... value) {
        addContains("sub", value);
        return this;
    }

    public WordSelection subStartsWith(String... value) {
        addStartsWith("sub", value);
        return this;
    }

    public WordSelection subEndsWith(String... value) {
        addEndsWith("sub", value);
        return this;
    }

    public WordSelection orderBySub(boolean desc) {
        orderBy("sub", desc);
        return this;
    }

    public WordSelection orderBySub() {
        orderBy("sub", false);
        return this;
    }

    /**
     * This group and the uuid group use the prefixed columns "word__lang" and "word__uuid", and
     * orderByLang and orderByUuid sort on those same prefixed names.
     */
    public WordSelection lang(String... value) {
        addEquals("word__lang", value);
        return this;
    }

    public WordSelection langNot(String... value) {
        addNotEquals("word__lang", value);
        return this;
    }

    public WordSelection langLike(String... value) {
        addLike("word__lang", value);
        return this;
    }

    public WordSelection langContains(String... value) {
        addContains("word__lang", value);
        return this;
    }

    public WordSelection langStartsWith(String... value) {
        addStartsWith("word__lang", value);
        return this;
    }

    public WordSelection langEndsWith(String... value) {
        addEndsWith("word__lang", value);
        return this;
    }

    public WordSelection orderByLang(boolean desc) {
        orderBy("word__lang", desc);
        return this;
    }

    public WordSelection orderByLang() {
        orderBy("word__lang", false);
        return this;
    }

    /**
     * Word uuid filters target "word__uuid", which is a different column from "deck_uuid" and
     * "created_by_uuid".
     */
    public WordSelection uuid(String... value) {
        addEquals("word__uuid", value);
        return this;
    }

    public WordSelection uuidNot(String... value) {
        addNotEquals("word__uuid", value);
        return this;
    }

    public WordSelection uuidLike(String... value) {
        addLike("word__uuid", value);
        return this;
    }

    public WordSelection uuidContains(String... value) {
        addContains("word__uuid", value);
        return this;
    }

    public WordSelection uuidStartsWith(String... value) {
        addStartsWith("word__uuid", value);
        return this;
    }

    public WordSelection uuidEndsWith(String... value) {
        addEndsWith("word__uuid", value);
        return this;
    }

    public WordSelection orderByUuid(boolean desc) {
        orderBy("word__uuid", desc);
        return this;
    }

    public WordSelection orderByUuid() {
        orderBy("word__uuid", false);
        return this;
    }

    /**
     * deckUuid uses the bare "deck_uuid", which is distinct from both deckCreatedByUuid's
     * "created_by_uuid" and uuid's "word__uuid".
     */
    public WordSelection deckUuid(String... value) {
        addEquals("deck_uuid", value);
        return this;
    }

    public WordSelection deckUuidNot(String... value) {
        addNotEquals("deck_uuid", value);
        return this;
    }

    public WordSelection deckUuidLike(String... value) {
        addLike("deck_uuid", value);
        return this;
    }

    public WordSelection deckUuidContains(String... value) {
        addContains("deck_uuid", value);
        return this;
    }

    public WordSelection deckUuidStartsWith(String... value) {
        addStartsWith("deck_uuid", value);
        return this;
    }

    public WordSelection deckUuidEndsWith(String... value) {
        addEndsWith("deck_uuid", value);
        return this;
    }

    /**
     * As with every sort method here, only the flag sets the direction; the column name matches
     * the one used by the filters in this group.
     */
    public WordSelection orderByDeckUuid(boolean desc) {
        orderBy("deck_uuid", desc);
        return this;
    }

    /**
     * The no-argument form sorts ascending by passing false.
     */
    public WordSelection orderByDeckUuid() {
        orderBy("deck_uuid", false);
        return this;
    }
}
