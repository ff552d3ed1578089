/*
 * Stand-in for the support library's StaggeredGridLayoutManager: carries the span count (only
 * vertical use is supported); the RecyclerView stand-in lays items out in plain rows of that
 * many cells.
 */
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount);
    }
}
