/*
 * Turns plain view clicks into row clicks for one RecyclerView. The constructor registers an
 * attach-state listener that gives every attached row the same shared click listener and removes
 * it on detach. That listener looks up the row's adapter position at click time and passes it to
 * whichever OnItemClickListener is set.
 */
package com.melvaren.popupvideo.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Joins clicks on a RecyclerView's rows: each row view attached to the list gets a click listener
 * that reports the row's adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    /**
     * The position is read at click time, not at attach time, so it follows rows that have moved.
     * It can be RecyclerView.NO_POSITION while an adapter change is pending.
     */
    private final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                int position = recyclerView.getChildViewHolder(v).getAdapterPosition();
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(rowClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    /**
     * Returns this so it can be chained after addTo. With null, clicks do nothing.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
