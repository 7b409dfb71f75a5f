/*
 * Configures ItemTouchHelper for drag-to-reorder only. getMovementFlags and canDropOver ask the
 * filter about each row. onMove reports every step to the ItemMoveCallback and remembers the last
 * target. clearView reports the end of the drag with that target and then forgets it. A null
 * filter lets every row be dragged; a null callback makes drags have no effect on the data.
 */
package com.prisario.weather.view.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper callback that lets the rows the filter accepts be dragged and hands each move to the adapter.
 * Rows are never swiped away.
 */
public class DragSwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Asked with adapter positions: once when a drag may start on a row, and again for each row it
     * might be dropped over.
     */
    public interface ItemFilter {
        boolean canDrag(int position);
    }

    private final ItemFilter filter;
    private final ItemMoveCallback callback;
    private boolean dragEnabled = true;
    /**
     * Holds the last row passed over during the current drag; it is null between drags.
     */
    private RecyclerView.ViewHolder lastTarget;

    public DragSwipeCallback(ItemFilter filter, ItemMoveCallback callback) {
        this.filter = filter;
        this.callback = callback;
    }

    /**
     * Whether a long press starts a drag; when off, drags start only through ItemTouchHelper.startDrag.
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Positions can be NO_POSITION while the adapter is updating; such rows and rows the
        // filter refuses get no flags, so they cannot be picked up.
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || filter != null && !filter.canDrag(position)) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a grid with more than one span allows sideways drags; lists and one-span grids move
        // rows up and down only.
        if (layoutManager instanceof GridLayoutManager && ((GridLayoutManager) layoutManager).getSpanCount() > 1) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Kept for clearView, which ItemTouchHelper calls after the last onMove.
        lastTarget = target;
        if (callback != null) {
            callback.onItemMove(viewHolder, target);
        }
        // Returning true tells ItemTouchHelper the move happened, so it keeps tracking the row
        // from its new place; the adapter is expected to have moved it in onItemMove.
        return true;
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        // Rows the filter refuses stay where they are: nothing is dropped onto them either.
        int position = target.getAdapterPosition();
        return position != RecyclerView.NO_POSITION && (filter == null || filter.canDrag(position));
    }

    /**
     * Swiping is turned off in isItemViewSwipeEnabled, so this is never reached.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (callback != null) {
            // lastTarget is still null here if the row was let go without passing any other row.
            callback.onItemClear(viewHolder, lastTarget);
        }
        // Cleared so the next drag does not report this drag's target.
        lastTarget = null;
    }
}
