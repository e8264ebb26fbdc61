package dev.gautam.appsbackup.activity;

/**
 * Holds no state, so one shared instance serves every dialog and forwards to
 * ApkScanActivity.dismissDialog.
 */
final class ApkScanDialogCallback implements com.afollestad.materialdialogs.f.j {
    private static final ApkScanDialogCallback INSTANCE = new ApkScanDialogCallback();

    private ApkScanDialogCallback() {
    }

    public static com.afollestad.materialdialogs.f.j getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(com.afollestad.materialdialogs.f dialog, com.afollestad.materialdialogs.b_2 which) {
        ApkScanActivity.dismissDialog(dialog, which);
    }
}
