package dev.gautam.appsbackup.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Batch install and uninstall helper: once the user turns it on, it presses the confirm buttons of
 * the package installer's and uninstaller's screens (the packages are set in
 * res/xml/accessibility_service_config.xml), so that a list of APKs goes through without a tap each.
 */
public class MyAccessibilityService extends AccessibilityService {

    /** Install, uninstall-OK and Done buttons of the installer screens. */
    private static final String[] CONFIRM_BUTTON_IDS = {
            "com.android.packageinstaller:id/ok_button",
            "com.android.packageinstaller:id/done_button",
            "com.google.android.packageinstaller:id/ok_button",
            "com.google.android.packageinstaller:id/done_button",
            "android:id/button1"
    };

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = event.getSource();
        if (root == null) {
            return;
        }
        for (String id : CONFIRM_BUTTON_IDS) {
            List<AccessibilityNodeInfo> buttons = root.findAccessibilityNodeInfosByViewId(id);
            for (AccessibilityNodeInfo button : buttons) {
                if (button.isEnabled() && button.isClickable()) {
                    button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }
}
