/*
 * Adds space below the last row of a grid or the last item of a linear list; bottomSpace is in dp,
 * and 0 selects 80 dp.
 */
package com.prisario.weather.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DisplayUtils;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
	int bottomSpace;

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		// Grid is checked first because GridLayoutManager extends LinearLayoutManager. Every item
		// in the same span group as the final item gets the space, e.g. with 3 spans of size 1 and
		// 8 items, positions 6 and 7 do.
		if (layoutManager instanceof GridLayoutManager) {
			GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
			int position = parent.getChildAdapterPosition(view);
			int count = parent.getAdapter().getItemCount();
			if (spanSizeLookup.getSpanGroupIndex(position, gridLayoutManager.getSpanCount()) == spanSizeLookup.getSpanGroupIndex(count - 1, gridLayoutManager.getSpanCount())) {
				if (bottomSpace == 0) {
					outRect.bottom = DisplayUtils.dpToPx(parent.getContext(), 80);
				} else {
					outRect.bottom = DisplayUtils.dpToPx(parent.getContext(), bottomSpace);
				}
			}
		} else if (layoutManager instanceof LinearLayoutManager) {
			int position = parent.getChildAdapterPosition(view);
			int count = parent.getAdapter().getItemCount();
			if (position == count - 1) {
				if (bottomSpace == 0) {
					outRect.bottom = DisplayUtils.dpToPx(parent.getContext(), 80);
				} else {
					outRect.bottom = DisplayUtils.dpToPx(parent.getContext(), bottomSpace);
				}
			}
		}
	}
}
