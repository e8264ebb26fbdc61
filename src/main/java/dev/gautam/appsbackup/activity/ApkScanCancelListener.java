/*
 * Shares one stateless dialog click listener that passes each click, with its dialog and button
 * value, to the static ApkScanActivity.closeDialog.
 */
package dev.gautam.appsbackup.activity;

final class ApkScanCancelListener implements android.content.DialogInterface.OnClickListener {
    /**
     * The class has no fields, so one eagerly built instance can serve every dialog.
     */
    private static final ApkScanCancelListener INSTANCE = new ApkScanCancelListener();

    private ApkScanCancelListener() {
    }

    public static android.content.DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @java.lang.Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        ApkScanActivity.closeDialog(dialog, which);
    }
}
