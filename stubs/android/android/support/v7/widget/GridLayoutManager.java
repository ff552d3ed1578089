/*
 * Stand-in for the support library's GridLayoutManager: only carries the span count that the
 * RecyclerView stand-in uses to lay items out in rows.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        mSpanCount = Math.max(1, spanCount);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    @Override
    int spans() {
        return mSpanCount;
    }
}
