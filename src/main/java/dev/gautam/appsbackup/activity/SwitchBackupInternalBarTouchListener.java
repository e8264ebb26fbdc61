package dev.gautam.appsbackup.activity;

final class SwitchBackupInternalBarTouchListener implements android.view.View.OnTouchListener {
    private static final SwitchBackupInternalBarTouchListener INSTANCE = new SwitchBackupInternalBarTouchListener();

    private SwitchBackupInternalBarTouchListener() {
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
        return SwitchBackupActivity.consumeInternalBarTouch(view, event);
    }
}
