/*
 * Offsets grid items by column so gaps come out even: with includeEdge the outer edges also get
 * spacing, and topOffset goes above the first row and below every item; without it, outer edges
 * get none and topOffset goes above every row after the first.
 */
package com.ixlera.sdk;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int spanCount;
	private int spacing;
	private int topOffset;
	private boolean includeEdge;

	public GridSpacingItemDecoration(int spanCount, int spacing, int topOffset, boolean includeEdge) {
		this.spanCount = spanCount;
		this.spacing = spacing;
		this.topOffset = topOffset;
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Example: spanCount 3, spacing 30 and includeEdge true give left/right offsets of 30/10,
		// 20/20 and 10/30 for columns 0, 1 and 2, so every gap is 30.
		int column = position % spanCount;

		if (includeEdge) {
			outRect.left = spacing - column * spacing / spanCount;
			outRect.right = (column + 1) * spacing / spanCount;

			if (position < spanCount) {
				outRect.top = topOffset;
			}

			outRect.bottom = topOffset;
		} else {
			outRect.left = column * spacing / spanCount;
			outRect.right = spacing - (column + 1) * spacing / spanCount;
			if (position >= spanCount) {
				outRect.top = topOffset;
			}
		}
	}
}
