package com.zenbevex.charades.provider.base;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenbevex.charades.provider.TVProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the fluent selection builders. Filters build a WHERE clause with a "?" for every value;
 * the values themselves go to args(), never into the SQL text. Successive filters are joined with
 * AND.
 */
public abstract class AbstractSelection<T extends AbstractSelection<?>> {
    private static final String LIKE_ESCAPE = " ESCAPE '\\'";

    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>(5);
    private final StringBuilder mOrderBy = new StringBuilder();
    private Integer mLimit;

    /**
     * The content URI the selection is run against, without the limit parameter.
     */
    protected abstract Uri baseUri();

    /**
     * One value gives "col=?", several give "col IN (?,?)". A null value matches NULL, so [null]
     * gives "col IS NULL" and ["a", null] gives "(col IN (?) OR col IS NULL)"; a null array is
     * taken as a single null.
     */
    protected void addEquals(String column, Object[] value) {
        List<String> nonNull = nonNullValues(value);
        boolean hasNull = hasNull(value);
        List<String> terms = new ArrayList<>(2);
        if (nonNull.size() == 1) {
            terms.add(column + "=?");
        } else if (nonNull.size() > 1) {
            terms.add(column + " IN (" + placeholders(nonNull.size()) + ")");
        }
        if (hasNull) {
            terms.add(column + " IS NULL");
        }
        mSelectionArgs.addAll(nonNull);
        append(terms, " OR ", "0");
    }

    /**
     * Rows whose column differs from every given value. "IS NOT" is used so that a row holding
     * NULL counts as different from a value; a null value gives "col IS NOT NULL".
     */
    protected void addNotEquals(String column, Object[] value) {
        List<String> nonNull = nonNullValues(value);
        List<String> terms = new ArrayList<>(nonNull.size() + 1);
        for (int i = 0; i < nonNull.size(); i++) {
            terms.add(column + " IS NOT ?");
        }
        if (hasNull(value)) {
            terms.add(column + " IS NOT NULL");
        }
        mSelectionArgs.addAll(nonNull);
        append(terms, " AND ", "1");
    }

    /**
     * The values are LIKE patterns used as given, so '%' and '_' keep their meaning. Several values
     * are OR-ed.
     */
    protected void addLike(String column, String[] value) {
        addLikeTerms(column, value, "", "", false);
    }

    /**
     * Matches values holding the given text anywhere; '%', '_' and '\' in the text match
     * themselves.
     */
    protected void addContains(String column, String[] value) {
        addLikeTerms(column, value, "%", "%", true);
    }

    protected void addStartsWith(String column, String[] value) {
        addLikeTerms(column, value, "", "%", true);
    }

    protected void addEndsWith(String column, String[] value) {
        addLikeTerms(column, value, "%", "", true);
    }

    private void addLikeTerms(String column, String[] value, String before, String after, boolean escape) {
        List<String> nonNull = nonNullValues(value);
        List<String> terms = new ArrayList<>(nonNull.size() + 1);
        for (String v : nonNull) {
            terms.add(column + " LIKE ?" + (escape ? LIKE_ESCAPE : ""));
            mSelectionArgs.add(before + (escape ? escapeLike(v) : v) + after);
        }
        if (hasNull(value)) {
            terms.add(column + " IS NULL");
        }
        append(terms, " OR ", "0");
    }

    private static String escapeLike(String value) {
        return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /**
     * An empty value list gives whenEmpty: "0" (no row) for the matching filters, "1" (every row)
     * for not-equals.
     */
    private void append(List<String> terms, String joiner, String whenEmpty) {
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        if (terms.isEmpty()) {
            mSelection.append(whenEmpty);
            return;
        }
        if (terms.size() > 1) mSelection.append("(");
        for (int i = 0; i < terms.size(); i++) {
            if (i > 0) mSelection.append(joiner);
            mSelection.append(terms.get(i));
        }
        if (terms.size() > 1) mSelection.append(")");
    }

    private static List<String> nonNullValues(Object[] value) {
        List<String> res = new ArrayList<>();
        if (value == null) return res;
        for (Object v : value) {
            if (v != null) res.add(String.valueOf(v));
        }
        return res;
    }

    private static boolean hasNull(Object[] value) {
        if (value == null) return true;
        for (Object v : value) {
            if (v == null) return true;
        }
        return false;
    }

    private static String placeholders(int count) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) res.append(",");
            res.append("?");
        }
        return res.toString();
    }

    /**
     * Boxes ids so they can go through addEquals and addNotEquals.
     */
    protected static Object[] toObjectArray(long... array) {
        if (array == null) return null;
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) {
            res[i] = array[i];
        }
        return res;
    }

    /**
     * Adds a sort term after the ones already given, e.g. orderBy("name", true) then
     * orderBy("deck._id", false) gives "name DESC, deck._id". The column is SQL text, so an
     * expression such as "RANDOM()" also works; it must never come from user input.
     */
    @SuppressWarnings("unchecked")
    public T orderBy(String order, boolean desc) {
        if (mOrderBy.length() > 0) mOrderBy.append(", ");
        mOrderBy.append(order);
        if (desc) mOrderBy.append(" DESC");
        return (T) this;
    }

    /**
     * Ascending order on the given column or expression.
     */
    public T orderBy(String order) {
        return orderBy(order, false);
    }

    /**
     * At most this many rows; the provider reads it from the {@link TVProvider#QUERY_LIMIT}
     * parameter of {@link #uri()}.
     */
    @SuppressWarnings("unchecked")
    public T limit(int limit) {
        mLimit = limit;
        return (T) this;
    }

    /**
     * The WHERE clause without the keyword, e.g. "deck__lang=? AND deck._id IN (?,?)"; empty when
     * no filter was added.
     */
    public String sel() {
        return mSelection.toString();
    }

    /**
     * The values for the "?" of sel(), in order; null when there are none.
     */
    public String[] args() {
        int size = mSelectionArgs.size();
        if (size == 0) return null;
        return mSelectionArgs.toArray(new String[size]);
    }

    /**
     * The ORDER BY clause, or null to let the provider use its default order.
     */
    public String order() {
        return mOrderBy.length() > 0 ? mOrderBy.toString() : null;
    }

    /**
     * baseUri(), with the limit as the QUERY_LIMIT parameter when one was given.
     */
    public Uri uri() {
        Uri uri = baseUri();
        if (mLimit != null) {
            uri = uri.buildUpon().appendQueryParameter(TVProvider.QUERY_LIMIT, String.valueOf(mLimit)).build();
        }
        return uri;
    }

    /**
     * Deletes the rows matching this selection.
     *
     * @return The number of rows deleted.
     */
    public int delete(Context context) {
        return context.getContentResolver().delete(uri(), sel(), args());
    }

    /**
     * Counts the rows matching this selection; 0 when the resolver returns no cursor.
     */
    public int count(ContentResolver resolver) {
        Cursor cursor = resolver.query(uri(), new String[] {"COUNT(*)"}, sel(), args(), null);
        if (cursor == null) return 0;
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
