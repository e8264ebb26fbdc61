/*
 * Binds a FontCheckBox to a view click listener, so each click sends that box and the clicked view
 * to AppArchivedActivity.onAccessibilityTipChecked.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedCheckBoxClickListener implements android.view.View.OnClickListener {
    /**
     * Fixed by create. It travels beside the clicked view, so the handler gets the box even when
     * another view holds the listener.
     */
    private final dev.gautam.appsbackup.views.FontCheckBox checkBox;

    private AppArchivedCheckBoxClickListener(dev.gautam.appsbackup.views.FontCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public static android.view.View.OnClickListener create(dev.gautam.appsbackup.views.FontCheckBox checkBox) {
        return new AppArchivedCheckBoxClickListener(checkBox);
    }

    @java.lang.Override
    public void onClick(android.view.View v) {
        AppArchivedActivity.onAccessibilityTipChecked(checkBox, v);
    }
}
