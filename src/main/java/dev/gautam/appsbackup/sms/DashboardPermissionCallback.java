/*
 * Adapts an RxPermissions stream to the dashboard. Each Permission emitted to this action is
 * handed unchanged to onPermissionResult, which decides what to do with it.
 */
package dev.gautam.appsbackup.sms;

import com.tbruyelle.rxpermissions.Permission;

import rx.functions.Action1;

final class DashboardPermissionCallback implements Action1<Permission> {
    private final SmsDashBoardActivity activity;

    private DashboardPermissionCallback(SmsDashBoardActivity activity) {
        this.activity = activity;
    }

    public static Action1<Permission> create(SmsDashBoardActivity activity) {
        return new DashboardPermissionCallback(activity);
    }

    @Override
    public void call(Permission permission) {
        this.activity.onPermissionResult(permission);
    }
}
