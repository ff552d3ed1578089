package com.zenbevex.charades.provider.deck;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenbevex.charades.provider.base.AbstractSelection;

/**
 * Builds selection, argument and order strings for queries on the deck table. Every filter and
 * order method returns this, so calls can be chained before query(). The column names used here
 * must match the names that the deck table or its join exposes.
 */
public class DeckSelection extends AbstractSelection<DeckSelection> {
    @Override
    protected Uri baseUri() {
        // Queries always go to the deck content URI. The provider behind that URI decides which
        // tables are joined.
        return DeckColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code DeckCursor} object, which is positioned before the first entry, or null.
     */
    public DeckCursor query(ContentResolver contentResolver, String[] projection) {
        // The projection, selection, arguments and order collected on this object are passed
        // unchanged to the resolver.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), order());
        // A resolver can return null, for example when no provider answers the URI. That null is
        // passed on instead of being wrapped, so callers must check for it.
        if (cursor == null) {
            return null;
        } else {
            // The wrapper takes the raw cursor, so closing the returned DeckCursor is the caller's
            // job.
            return new DeckCursor(cursor);
        }
    }

    /**
     * Query the given content resolver using this selection. Equivalent to <code>query(contentResolver, null)</code>.
     *
     * @see #query(ContentResolver, String[])
     */
    public DeckCursor query(ContentResolver contentResolver) {
        // A null projection asks for every column the provider returns.
        return query(contentResolver, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param context The context to use for the query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code DeckCursor} object, which is positioned before the first entry, or null.
     */
    public DeckCursor query(Context context, String[] projection) {
        // This does the same as the ContentResolver overload, using the context's resolver.
        Cursor cursor = context.getContentResolver().query(uri(), projection, sel(), args(), order());
        if (cursor == null) {
            return null;
        } else {
            return new DeckCursor(cursor);
        }
    }

    /**
     * Query the given content resolver using this selection. Equivalent to <code>query(context, null)</code>.
     *
     * @see #query(Context, String[])
     */
    public DeckCursor query(Context context) {
        // A null projection asks for every column.
        return query(context, null);
    }

    /**
     * All matching {@code _id} values.
     */
    public DeckSelection id(long... value) {
        // The id is qualified with the table name because other tables also have an _id column. A
        // bare _id would be ambiguous once a query joins them. The long varargs are boxed into an
        // Object array for the shared helper.
        addEquals("deck._id", toObjectArray(value));
        return this;
    }

    /**
     * All columns that don't have the given {@code _id} value set.
     *
     * @see #id(long...)
     */
    public DeckSelection idNot(long... value) {
        // This uses the same qualified name as id(), so it stays unambiguous in joined queries.
        addNotEquals("deck._id", toObjectArray(value));
        return this;
    }

    /**
     * Ordering uses the qualified id for the same reason as the filters.
     */
    public DeckSelection orderById(boolean desc) {
        orderBy("deck._id", desc);
        return this;
    }

    public DeckSelection orderById() {
        // With no argument, ordering is ascending.
        return orderById(false);
    }

    /**
     * All matching {@code description} values.
     */
    public DeckSelection description(String... value) {
        // The description column is not prefixed. If a joined table also had a column with this
        // name, this unqualified reference would be ambiguous.
        addEquals("description", value);
        return this;
    }

    /**
     * All columns that don't have the given {@code description} value set.
     *
     * @see #description(String...)
     */
    public DeckSelection descriptionNot(String... value) {
        addNotEquals("description", value);
        return this;
    }

    /**
     * All matching {@code description} values being like the given string(s).
     *
     * @see #description(String...)
     */
    public DeckSelection descriptionLike(String... value) {
        // The value is passed as a LIKE pattern, so any wildcards the caller includes take effect.
        addLike("description", value);
        return this;
    }

    /**
     * All matching {@code description} values containing the given substring(s).
     *
     * @see #description(String...)
     */
    public DeckSelection descriptionContains(String... value) {
        // Unlike descriptionLike, the caller gives a plain substring and the helper builds the
        // match.
        addContains("description", value);
        return this;
    }

    /**
     * All matching {@code description} values starting with the given string(s).
     *
     * @see #description(String...)
     */
    public DeckSelection descriptionStartsWith(String... value) {
        addStartsWith("description", value);
        return this;
    }

    /**
     * All matching {@code description} values ending with the given string(s).
     *
     * @see #description(String...)
     */
    public DeckSelection descriptionEndsWith(String... value) {
        addEndsWith("description", value);
        return this;
    }

    /**
     * Order by the {@code description} value.
     *
     * @param desc True for descending order, false for ascending (default).
     */
    public DeckSelection orderByDescription(boolean desc) {
        orderBy("description", desc);
        return this;
    }

    /**
     * Order by {@code description} in ascending order.
     */
    public DeckSelection orderByDescription() {
        // Same as orderByDescription(false).
        orderBy("description", false);
        return this;
    }

    /**
     * All matching {@code name} values.
     */
    public DeckSelection name(String... value) {
        // The name column is not prefixed, just like description.
        addEquals("name", value);
        return this;
    }

    /**
     * All columns that don't have the given {@code name} value set.
     *
     * @see #name(String...)
     */
    public DeckSelection nameNot(String... value) {
        addNotEquals("name", value);
        return this;
    }

    /**
     * All matching {@code name} values being like the given string(s).
     *
     * @see #name(String...)
     */
    public DeckSelection nameLike(String... value) {
        addLike("name", value);
        return this;
    }

    /**
     * All matching {@code name} values containing the given substring(s).
     *
     * @see #name(String...)
     */
    public DeckSelection nameContains(String... value) {
        addContains("name", value);
        return this;
    }

    /**
     * All matching {@code name} values starting with the given string(s).
     *
     * @see #name(String...)
     */
    public DeckSelection nameStartsWith(String... value) {
        addStartsWith("name", value);
        return this;
    }

    /**
     * All matching {@code name} values ending with the given string(s).
     *
     * @see #name(String...)
     */
    public DeckSelection nameEndsWith(String... value) {
        addEndsWith("name", value);
        return this;
    }

    /**
     * Order by the {@code name} value.
     *
     * @param desc True for descending order, false for ascending (default).
     */
    public DeckSelection orderByName(boolean desc) {
        orderBy("name", desc);
        return this;
    }

    /**
     * Order by {@code name} in ascending order.
     */
    public DeckSelection orderByName() {
        orderBy("name", false);
        return this;
    }

    /**
     * All matching {@code lang} values.
     */
    public DeckSelection lang(String... value) {
        // The deck language column carries the deck__ prefix. This keeps it apart from the word
        // table's word__lang when rows are joined. WordCursor.getDeckLang reads this same name.
        addEquals("deck__lang", value);
        return this;
    }

    /**
     * All columns that don't have the given {@code lang} value set.
     *
     * @see #lang(String...)
     */
    public DeckSelection langNot(String... value) {
        addNotEquals("deck__lang", value);
        return this;
    }

    /**
     * All matching {@code lang} values being like the given string(s).
     *
     * @see #lang(String...)
     */
    public DeckSelection langLike(String... value) {
        // The caller's string is used as a LIKE pattern.
        addLike("deck__lang", value);
        return this;
    }

    /**
     * All matching {@code lang} values containing the given substring(s).
     *
     * @see #lang(String...)
     */
    public DeckSelection langContains(String... value) {
        addContains("deck__lang", value);
        return this;
    }

    /**
     * All matching {@code lang} values starting with the given string(s).
     *
     * @see #lang(String...)
     */
    public DeckSelection langStartsWith(String... value) {
        addStartsWith("deck__lang", value);
        return this;
    }

    /**
     * All matching {@code lang} values ending with the given string(s).
     *
     * @see #lang(String...)
     */
    public DeckSelection langEndsWith(String... value) {
        addEndsWith("deck__lang", value);
        return this;
    }

    /**
     * Order by the {@code lang} value.
     *
     * @param desc True for descending order, false for ascending (default).
     */
    public DeckSelection orderByLang(boolean desc) {
        orderBy("deck__lang", desc);
        return this;
    }

    /**
     * Order by {@code lang} in ascending order.
     */
    public DeckSelection orderByLang() {
        orderBy("deck__lang", false);
        return this;
    }

    /**
     * All matching {@code imgUrl} values.
     */
    public DeckSelection imgUrl(String... value) {
        // The Java name imgUrl maps to the column img_url.
        addEquals("img_url", value);
        return this;
    }

    /**
     * All columns that don't have the given {@code imgUrl} value set.
     *
     * @see #imgUrl(String...)
     */
    public DeckSelection imgUrlNot(String... value) {
        addNotEquals("img_url", value);
        return this;
    }

    /**
     * All matching {@code imgUrl} values being like the given string(s).
     *
     * @see #imgUrl(String...)
     */
    public DeckSelection imgUrlLike(String... value) {
        // The caller's string is used as a LIKE pattern.
        addLike("img_url", value);
        return this;
    }

    /**
     * All matching {@code imgUrl} values containing the given substring(s).
     *
     * @see #imgUrl(String...)
     */
    public DeckSelection imgUrlContains(String... value) {
        addContains("img_url", value);
        return this;
    }

    /**
     * All matching {@code imgUrl} values starting with the given string(s).
     *
     * @see #imgUrl(String...)
     */
    public DeckSelection imgUrlStartsWith(String... value) {
        addStartsWith("img_url", value);
        return this;
    }

    /**
     * All matching {@code imgUrl} values ending with the given string(s).
     *
     * @see #imgUrl(String...)
     */
    public DeckSelection imgUrlEndsWith(String... value) {
        addEndsWith("img_url", value);
        return this;
    }

    /**
     * Order by the {@code imgUrl} value.
     *
     * @param desc True for descending order, false for ascending (default).
     */
    public DeckSelection orderByImgUrl(boolean desc) {
        orderBy("img_url", desc);
        return this;
    }

    /**
     * Order by {@code imgUrl} in ascending order.
     */
    public DeckSelection orderByImgUrl() {
        orderBy("img_url", false);
        return this;
    }

    /**
     * All matching {@code uuid} values.
     */
    public DeckSelection uuid(String... value) {
        // The deck uuid column carries the deck__ prefix so it stays distinct from word__uuid in a
        // joined row.
        addEquals("deck__uuid", value);
        return this;
    }

    /**
     * All columns that don't have the given {@code uuid} value set.
     *
     * @see #uuid(String...)
     */
    public DeckSelection uuidNot(String... value) {
        addNotEquals("deck__uuid", value);
        return this;
    }

    /**
     * All matching {@code uuid} values being like the given string(s).
     *
     * @see #uuid(String...)
     */
    public DeckSelection uuidLike(String... value) {
        // The caller's string is used as a LIKE pattern.
        addLike("deck__uuid", value);
        return this;
    }

    /**
     * All matching {@code uuid} values containing the given substring(s).
     *
     * @see #uuid(String...)
     */
    public DeckSelection uuidContains(String... value) {
        addContains("deck__uuid", value);
        return this;
    }

    /**
     * All matching {@code uuid} values starting with the given string(s).
     *
     * @see #uuid(String...)
     */
    public DeckSelection uuidStartsWith(String... value) {
        addStartsWith("deck__uuid", value);
        return this;
    }

    /**
     * All matching {@code uuid} values ending with the given string(s).
     *
     * @see #uuid(String...)
     */
    public DeckSelection uuidEndsWith(String... value) {
        addEndsWith("deck__uuid", value);
        return this;
    }

    /**
     * Order by the {@code uuid} value.
     *
     * @param desc True for descending order, false for ascending (default).
     */
    public DeckSelection orderByUuid(boolean desc) {
        orderBy("deck__uuid", desc);
        return this;
    }

    /**
     * Order by {@code uuid} in ascending order.
     */
    public DeckSelection orderByUuid() {
        orderBy("deck__uuid", false);
        return this;
    }

    /**
     * All matching {@code createdByName} values.
     */
    public DeckSelection createdByName(String... value) {
        // The creator columns are stored as plain strings with unprefixed names.
        addEquals("created_by_name", value);
        return this;
    }

    /**
     * All columns that don't have the given {@code createdByName} value set.
     *
     * @see #createdByName(String...)
     */
    public DeckSelection createdByNameNot(String... value) {
        addNotEquals("created_by_name", value);
        return this;
    }

    /**
     * All matching {@code createdByName} values being like the given string(s).
     *
     * @see #createdByName(String...)
     */
    public DeckSelection createdByNameLike(String... value) {
        addLike("created_by_name", value);
        return this;
    }

    /**
     * All matching {@code createdByName} values containing the given substring(s).
     *
     * @see #createdByName(String...)
     */
    public DeckSelection createdByNameContains(String... value) {
        addContains("created_by_name", value);
        return this;
    }

    /**
     * All matching {@code createdByName} values starting with the given string(s).
     *
     * @see #createdByName(String...)
     */
    public DeckSelection createdByNameStartsWith(String... value) {
        addStartsWith("created_by_name", value);
        return this;
    }

    /**
     * All matching {@code createdByName} values ending with the given string(s).
     *
     * @see #createdByName(String...)
     */
    public DeckSelection createdByNameEndsWith(String... value) {
        addEndsWith("created_by_name", value);
        return this;
    }

    /**
     * Order by the {@code createdByName} value.
     *
     * @param desc True for descending order, false for ascending (default).
     */
    public DeckSelection orderByCreatedByName(boolean desc) {
        orderBy("created_by_name", desc);
        return this;
    }

    /**
     * Order by {@code createdByName} in ascending order.
     */
    public DeckSelection orderByCreatedByName() {
        orderBy("created_by_name", false);
        return this;
    }

    /**
     * All matching {@code createdByUuid} values.
     */
    public DeckSelection createdByUuid(String... value) {
        addEquals("created_by_uuid", value);
        return this;
    }

    /**
     * All columns that don't have the given {@code createdByUuid} value set.
     *
     * @see #createdByUuid(String...)
     */
    public DeckSelection createdByUuidNot(String... value) {
        addNotEquals("created_by_uuid", value);
        return this;
    }

    /**
     * All matching {@code createdByUuid} values being like the given string(s).
     *
     * @see #createdByUuid(String...)
     */
    public DeckSelection createdByUuidLike(String... value) {
        addLike("created_by_uuid", value);
        return this;
    }

    /**
     * All matching {@code createdByUuid} values containing the given substring(s).
     *
     * @see #createdByUuid(String...)
     */
    public DeckSelection createdByUuidContains(String... value) {
        addContains("created_by_uuid", value);
        return this;
    }

    /**
     * All matching {@code createdByUuid} values starting with the given string(s).
     *
     * @see #createdByUuid(String...)
     */
    public DeckSelection createdByUuidStartsWith(String... value) {
        addStartsWith("created_by_uuid", value);
        return this;
    }

    /**
     * All matching {@code createdByUuid} values ending with the given string(s).
     *
     * @see #createdByUuid(String...)
     */
    public DeckSelection createdByUuidEndsWith(String... value) {
        addEndsWith("created_by_uuid", value);
        return this;
    }

    /**
     * Order by the {@code createdByUuid} value.
     *
     * @param desc True for descending order, false for ascending (default).
     */
    public DeckSelection orderByCreatedByUuid(boolean desc) {
        orderBy("created_by_uuid", desc);
        return this;
    }

    /**
     * Order by {@code createdByUuid} in ascending order.
     */
    public DeckSelection orderByCreatedByUuid() {
        orderBy("created_by_uuid", false);
        return this;
    }

    /**
     * All matching {@code createdTime} values.
     */
    public DeckSelection createdTime(String... value) {
        // createdTime is compared as a String. Equality and LIKE therefore match the stored text,
        // not a parsed time.
        addEquals("created_time", value);
        return this;
    }

    /**
     * All columns that don't have the given {@code createdTime} value set.
     *
     * @see #createdTime(String...)
     */
    public DeckSelection createdTimeNot(String... value) {
        addNotEquals("created_time", value);
        return this;
    }

    /**
     * All matching {@code createdTime} values being like the given string(s).
     *
     * @see #createdTime(String...)
     */
    public DeckSelection createdTimeLike(String... value) {
        // Because the time is stored as text, a pattern on its leading characters is possible only
        // when the stored format is fixed.
        addLike("created_time", value);
        return this;
    }

    /**
     * All matching {@code createdTime} values containing the given substring(s).
     *
     * @see #createdTime(String...)
     */
    public DeckSelection createdTimeContains(String... value) {
        addContains("created_time", value);
        return this;
    }

    /**
     * All matching {@code createdTime} values starting with the given string(s).
     *
     * @see #createdTime(String...)
     */
    public DeckSelection createdTimeStartsWith(String... value) {
        addStartsWith("created_time", value);
        return this;
    }

    /**
     * All matching {@code createdTime} values ending with the given string(s).
     *
     * @see #createdTime(String...)
     */
    public DeckSelection createdTimeEndsWith(String... value) {
        addEndsWith("created_time", value);
        return this;
    }

    /**
     * Order by the {@code createdTime} value.
     *
     * @param desc True for descending order, false for ascending (default).
     */
    public DeckSelection orderByCreatedTime(boolean desc) {
        // This sorts on the text value, so the order is chronological only if the stored format
        // sorts that way.
        orderBy("created_time", desc);
        return this;
    }

    /**
     * Order by {@code createdTime} in ascending order.
     */
    public DeckSelection orderByCreatedTime() {
        orderBy("created_time", false);
        return this;
    }
}
