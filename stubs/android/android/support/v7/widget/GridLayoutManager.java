/*
 * Stand-in for the support library's GridLayoutManager: only carries the span count that the
 * RecyclerView stand-in uses to lay items out in rows.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(spanCount);
    }
}
