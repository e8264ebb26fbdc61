package dev.gautam.appsbackup.data;

import android.content.Context;
import android.content.Intent;

public class PermissionEditorIntent {
    // Opens the MIUI permission editor for the given package
    public static Intent createPermissionEditorIntent(Context context, String appPackageName) {
        // No component or package is set, so the system picks the target activity by this action
        // alone; the context argument is not read.
        return new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", appPackageName);
    }
}
