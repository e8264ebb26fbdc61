/*
 * Binds a checkbox to a view click listener, so each click sends both that checkbox and the
 * clicked view to ApkScanActivity.onAccessibilityTipChecked.
 */
package dev.gautam.appsbackup.activity;

final class ApkScanCheckBoxClickListener implements android.view.View.OnClickListener {
    /**
     * Set once by create. The handler gets this box and the clicked view as separate arguments, so
     * the listener need not sit on the box itself.
     */
    private final android.support.v7.widget.AppCompatCheckBox checkBox;

    private ApkScanCheckBoxClickListener(android.support.v7.widget.AppCompatCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public static android.view.View.OnClickListener create(android.support.v7.widget.AppCompatCheckBox checkBox) {
        return new ApkScanCheckBoxClickListener(checkBox);
    }

    @java.lang.Override
    public void onClick(android.view.View view) {
        ApkScanActivity.onAccessibilityTipChecked(checkBox, view);
    }
}
