package dev.gautam.appsbackup.sms;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import dev.gautam.appsbackup.R;

/**
 * Binds the views and click listeners of {@link XiamoiPermissionActivity}.
 *
 * @param <T> The view binding target.
 */
public class XiamoiPermissionActivity$$ViewBinder<T extends XiamoiPermissionActivity>
        implements ButterKnife.ViewBinder<T> {

    /**
     * Bind resource IDs to the target for the specified source.
     *
     * @param finder The view finder.
     * @param target The target for field binding.
     * @param source The object providing the views.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the layout lacks this id. The message names both the field
        // and the click method that depend on it.
        view = finder.findRequiredView(source, R.id.done, "field 'done' and method 'onBarClick'");
        target.done = finder.castView(view, R.id.done, "field 'done'");
        // Both buttons feed the same onBarClick, which tells them apart by view id. Debouncing
        // drops a second tap that arrives right after the first.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onBarClick(p0);
                    }
                });

        view = finder.findRequiredView(source, R.id.enable, "field 'enable' and method 'onBarClick'");
        target.enable = finder.castView(view, R.id.enable, "field 'enable'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onBarClick(p0);
                    }
                });
    }

    /**
     * Clears the bound views from the target.
     *
     * @param target The target View object
     */
    @Override
    public void unbind(T target) {
        // Only the fields are cleared. The click listeners set in bind stay on the views.
        target.done = null;
        target.enable = null;
    }
}
