package dev.gautam.appsbackup.activity;

final class SwitchBackupTouchListenerD implements android.view.View.OnTouchListener {
    private static final SwitchBackupTouchListenerD INSTANCE = new SwitchBackupTouchListenerD();

    private SwitchBackupTouchListenerD() {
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
