package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's LinearLayoutManager: rows in one line, horizontal (0) or
 * vertical (1).
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    /**
     * reverseLayout is ignored; the support class lays the rows out in reverse.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
    }

    LinearLayoutManager(int spanCount) {
        super(spanCount);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }
}
