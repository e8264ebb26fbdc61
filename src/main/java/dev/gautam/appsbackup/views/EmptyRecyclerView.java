/*
 * Shows a separate placeholder view in place of the list while the adapter has no items. The list
 * registers its own data observer on each adapter it is given. It re-checks the item count when
 * the adapter is set and on each full change notification, swapping visibility between the list
 * and the placeholder.
 */
package dev.gautam.appsbackup.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView{

    private View emptyView;

    /**
     * Only onChanged is overridden, so range notifications such as inserts or removals do not
     * re-check the item count.
     */
    private AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyState();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Setting the placeholder does not update visibility by itself; it takes effect at the next
     * setAdapter or onChanged.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is moved from the old adapter to the new one, so only the current adapter
        // can trigger updates.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(adapterDataObserver);
        }

        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }

        super.setAdapter(adapter);
        updateEmptyState();

    }

    private void updateEmptyState() {
        // With no placeholder or no adapter nothing changes. Example: 0 items shows the
        // placeholder and hides the list, while 3 items do the reverse. INVISIBLE keeps the hidden
        // view's space in the layout.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : INVISIBLE);
            setVisibility(emptyViewVisible ? INVISIBLE : VISIBLE);
        }
    }
}
