/*
 * Stand-in for overscroll-decor's OverScrollDecoratorHelper (not served here): the list keeps the
 * platform's own overscroll.
 */
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;

public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;

    private OverScrollDecoratorHelper() {
    }

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
    }
}
