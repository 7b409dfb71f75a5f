/*
 * Implemented by the list's owner: onItemMove is called for every row the dragged one passes, and
 * onItemClear once when it is let go.
 */
package com.prisario.weather.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows can be dragged to another place; DragSwipeCallback tells it of each move.
 */
public interface ItemMoveCallback {

    /**
     * Should move the item in the data and notify the adapter.
     */
    void onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

    /**
     * The drag has ended; target is the last row moved onto, or null.
     */
    default void onItemClear(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    }
}
