/*
 * Unlike the library, which binds only the rows that fit on screen and rebinds them as the list
 * scrolls, this stub builds one row per item the first time it is measured and keeps those rows
 * until the adapter or the layout manager is replaced.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView (called members only). At its layout pass it
 * creates and binds a row for every item of its adapter, reports each attached row to its
 * OnChildAttachStateChangeListeners, and lays the rows out in its layout manager's orientation,
 * spanCount cells across the other way. It does not scroll or recycle.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    /**
     * The library's Adapter also has notifyDataSetChanged and the other notify methods, which make
     * the list redo its rows; this stub has none, and its rows are rebuilt only when setAdapter or
     * setLayoutManager runs again, so items added to the data later do not appear until then.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class LayoutManager {
        int orientation = VERTICAL;
        final int spanCount;
        RecyclerView recyclerView;

        LayoutManager() {
            this(1);
        }

        LayoutManager(int spanCount) {
            this.spanCount = spanCount;
        }

        void requestLayout() {
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }

    public interface OnChildAttachStateChangeListener {
        void onChildViewAttachedToWindow(View view);

        void onChildViewDetachedFromWindow(View view);
    }

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnChildAttachStateChangeListener> attachListeners = new ArrayList<>();
    private boolean rowsCreated;
    private int[] rowLeft = new int[0];
    private int[] rowTop = new int[0];

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every row is laid out at once, so the list's size never changes with the rows shown. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** A frozen list takes no scrolls; this one never scrolls, and its rows are still laid out. */
    public void setLayoutFrozen(boolean frozen) {
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        layout.recyclerView = this;
        removeRows();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeRows();
    }

    public void addOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        attachListeners.add(listener);
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
    }

    private void removeRows() {
        for (ViewHolder holder : holders) {
            removeView(holder.itemView);
            for (OnChildAttachStateChangeListener listener : new ArrayList<>(attachListeners)) {
                listener.onChildViewDetachedFromWindow(holder.itemView);
            }
        }
        holders.clear();
        rowsCreated = false;
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    private void createRows() {
        if (rowsCreated || adapter == null || layoutManager == null) {
            return;
        }
        rowsCreated = true;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // The library asks the adapter's getItemViewType for each position and passes that
            // type here; this stub's Adapter has no such method, so every row is created with view
            // type 0.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            LayoutParams params = holder.itemView.getLayoutParams();
            addViewInLayout(holder.itemView, -1, params != null ? params : generateDefaultLayoutParams(), true);
            for (OnChildAttachStateChangeListener listener : new ArrayList<>(attachListeners)) {
                listener.onChildViewAttachedToWindow(holder.itemView);
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        createRows();
        boolean vertical = layoutManager == null || layoutManager.orientation == VERTICAL;
        int spans = layoutManager == null ? 1 : Math.max(1, layoutManager.spanCount);
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        boolean crossKnown = MeasureSpec.getMode(crossSpec) != MeasureSpec.UNSPECIFIED;
        int cell = crossKnown ? Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding) / spans : 0;
        // A grid splits the known cross size into equal cells; a single line wraps its rows.
        boolean grid = spans > 1 && crossKnown;
        int cellSpec = crossKnown ? MeasureSpec.makeMeasureSpec(cell, grid ? MeasureSpec.EXACTLY : MeasureSpec.getMode(crossSpec))
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int freeSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int count = getChildCount();
        rowLeft = new int[count];
        rowTop = new int[count];
        int main = 0;
        int crossUsed = 0;
        for (int line = 0; line * spans < count; line++) {
            int lineExtent = 0;
            int cross = 0;
            for (int i = line * spans; i < Math.min(count, (line + 1) * spans); i++) {
                View child = getChildAt(i);
                LayoutParams lp = child.getLayoutParams();
                int crossOffset = grid ? (i % spans) * cell : cross;
                if (vertical) {
                    child.measure(getChildMeasureSpec(cellSpec, 0, lp.width), getChildMeasureSpec(freeSpec, 0, lp.height));
                    rowLeft[i] = getPaddingLeft() + crossOffset;
                    rowTop[i] = getPaddingTop() + main;
                    cross = crossOffset + (grid ? cell : child.getMeasuredWidth());
                    lineExtent = Math.max(lineExtent, child.getMeasuredHeight());
                } else {
                    child.measure(getChildMeasureSpec(freeSpec, 0, lp.width), getChildMeasureSpec(cellSpec, 0, lp.height));
                    rowLeft[i] = getPaddingLeft() + main;
                    rowTop[i] = getPaddingTop() + crossOffset;
                    cross = crossOffset + (grid ? cell : child.getMeasuredHeight());
                    lineExtent = Math.max(lineExtent, child.getMeasuredWidth());
                }
            }
            main += lineExtent;
            crossUsed = Math.max(crossUsed, cross);
        }
        int width = (vertical ? crossUsed : main) + getPaddingLeft() + getPaddingRight();
        int height = (vertical ? main : crossUsed) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < rowLeft.length; i++) {
            View child = getChildAt(i);
            child.layout(rowLeft[i], rowTop[i], rowLeft[i] + child.getMeasuredWidth(), rowTop[i] + child.getMeasuredHeight());
        }
    }
}
