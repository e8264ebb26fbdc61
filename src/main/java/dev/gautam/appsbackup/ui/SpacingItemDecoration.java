/*
 * Adds a fixed gap, in pixels, below every RecyclerView item; only the bottom offset is set, and
 * the other sides stay as RecyclerView passed them.
 */
package dev.gautam.appsbackup.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
    }
}
