package dev.gautam.appsbackup.activity;

final class SwitchBackupSdCardBarTouchListener implements android.view.View.OnTouchListener {
    private static final SwitchBackupSdCardBarTouchListener INSTANCE = new SwitchBackupSdCardBarTouchListener();

    private SwitchBackupSdCardBarTouchListener() {
    }

    public static android.view.View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    /**
     * The returned boolean decides whether this touch is consumed; this listener passes it through
     * untouched.
     */
    @java.lang.Override
    public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
        return SwitchBackupActivity.consumeSdCardBarTouch(view, event);
    }
}
