/*
 * Drives DragSwipeCallback directly, without touch events, against a real RecyclerView laid out at
 * 400 × 800 px inside a FrameLayout. The first test calls onMove and clearView the way
 * ItemTouchHelper would and checks that they reach the adapter's ItemMoveCallback. The second test
 * checks the movement flags produced by the item filter, the drag switch and the layout manager. A
 * layout pass must run before holderAt is used, because only laid-out rows have holders to find.
 */
package com.prisario.weather.view.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragSwipeCallbackTest {

    /** A list adapter that reorders on each move, as the app's adapters do. */
    static class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveCallback {
        /**
         * Each adapter gets its own mutable copy, so every test starts from A, B, C, D.
         */
        final List<String> items = new ArrayList<>(Arrays.asList("A", "B", "C", "D"));
        /**
         * Keeps the holder that clearView passed on, so
         * movingARowReordersTheAdapterAndEndsWithClear can compare it by identity.
         */
        RecyclerView.ViewHolder cleared;

        @Override
        public void onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Both positions are read before the swap and the notify call, so the pair describes
            // the move as it stood when onMove was called.
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            Collections.swap(items, from, to);
            // The items list and the RecyclerView must agree on the move. Otherwise the positions
            // seen by the next onMove would be off.
            notifyItemMoved(from, to);
        }

        @Override
        public void onItemClear(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            cleared = viewHolder;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Rows are fixed at 100 × 100 px. All four fit in the 800 px list and in the
            // three-column grid, so every position has a laid-out holder.
            view.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private RecyclerView recyclerView;
    private ListAdapter adapter;
    private FrameLayout parent;

    @Before
    public void setUp() {
        recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        adapter = new ListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        recyclerView.setAdapter(adapter);
        parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(recyclerView, new FrameLayout.LayoutParams(400, 800));
        layout();
    }

    private void layout() {
        // There is no window here, so measure and layout are called by hand. The EXACTLY specs
        // give the RecyclerView a fixed 400 × 800 px size.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 800);
    }

    private RecyclerView.ViewHolder holderAt(int position) {
        // Gives null for a position with no laid-out holder. That is why setUp and the switch to a
        // grid both call layout first.
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void movingARowReordersTheAdapterAndEndsWithClear() {
        DragSwipeCallback callback = new DragSwipeCallback(new DragSwipeCallback.ItemFilter() {
            @Override
            public boolean canDrag(int position) {
                return true;
            }
        }, adapter);
        RecyclerView.ViewHolder dragged = holderAt(0);
        // holderAt(1) is the target, so A and B change places, and the true result means the move
        // was accepted.
        assertTrue(callback.onMove(recyclerView, dragged, holderAt(1)));
        assertEquals(Arrays.asList("B", "A", "C", "D"), adapter.items);
        // ItemTouchHelper calls clearView when a drag ends; the callback passes the same holder on
        // to onItemClear.
        callback.clearView(recyclerView, dragged);
        assertSame(dragged, adapter.cleared);
    }

    @Test
    public void onlyAcceptedRowsDragAndNoRowSwipes() {
        DragSwipeCallback callback = new DragSwipeCallback(new DragSwipeCallback.ItemFilter() {
            @Override
            public boolean canDrag(int position) {
                // Position 0 refuses to be dragged, so its flags are 0, while position 1 gets
                // vertical drag.
                return position != 0;
            }
        }, adapter);
        // Turning drag off only stops a long press from starting a drag. getMovementFlags below
        // still gives position 1 its drag directions.
        callback.setDragEnabled(false);
        assertEquals(false, callback.isLongPressDragEnabled());
        assertEquals(0, callback.getMovementFlags(recyclerView, holderAt(0)));
        // The swipe flags are 0 in both expected values, so no row can be swiped in either layout.
        int vertical = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        assertEquals(vertical, callback.getMovementFlags(recyclerView, holderAt(1)));

        // In a grid of several columns a row may also be dragged sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3));
        // The new layout manager needs a layout pass before holderAt can find rows again.
        layout();
        int all = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        assertEquals(all, callback.getMovementFlags(recyclerView, holderAt(1)));
    }
}
