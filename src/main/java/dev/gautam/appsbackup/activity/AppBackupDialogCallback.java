package dev.gautam.appsbackup.activity;

/**
 * Holds no state, so one shared instance forwards every callback to
 * AppBackupActivity.dismissDialog.
 */
final class AppBackupDialogCallback implements com.afollestad.materialdialogs.f.j {
    private static final AppBackupDialogCallback INSTANCE = new AppBackupDialogCallback();

    private AppBackupDialogCallback() {
    }

    public static com.afollestad.materialdialogs.f.j getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(com.afollestad.materialdialogs.f dialog, com.afollestad.materialdialogs.b_2 which) {
        AppBackupActivity.dismissDialog(dialog, which);
    }
}
