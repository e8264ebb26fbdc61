package dev.gautam.appsbackup.activity;

final class SwitchBackupTouchListenerF implements android.view.View.OnTouchListener {
    private static final SwitchBackupTouchListenerF INSTANCE = new SwitchBackupTouchListenerF();

    private SwitchBackupTouchListenerF() {
    }

    public static android.view.View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    /**
     * The handler's result is returned unchanged. True tells Android the touch was consumed, so
     * the view's own handling is skipped.
     */
    @java.lang.Override
    public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
        return SwitchBackupActivity.consumeIntBarTouch(view, event);
    }
}
