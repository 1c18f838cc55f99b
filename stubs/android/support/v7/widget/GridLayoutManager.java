package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's GridLayoutManager: rows in a grid of spanCount cells across,
 * vertical unless set otherwise.
 */
public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        // No check here; the support class throws for a spanCount below 1.
        super(spanCount);
    }
}
