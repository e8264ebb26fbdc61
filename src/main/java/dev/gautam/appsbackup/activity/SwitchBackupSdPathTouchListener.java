package dev.gautam.appsbackup.activity;

final class SwitchBackupSdPathTouchListener implements android.view.View.OnTouchListener {
    private static final SwitchBackupSdPathTouchListener INSTANCE = new SwitchBackupSdPathTouchListener();

    private SwitchBackupSdPathTouchListener() {
    }

    public static android.view.View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    /**
     * The returned value is the handler's own: true consumes the touch, false lets the view handle
     * it too.
     */
    @java.lang.Override
    public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
        return SwitchBackupActivity.consumeSdPathTouch(view, event);
    }
}
