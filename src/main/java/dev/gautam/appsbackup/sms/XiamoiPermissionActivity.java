/*
 * Shows a screen that sends the user to a system permission or settings page and then on to the
 * SMS dashboard. Both bound views share onBarClick: enable opens a settings page for result, and
 * when any result returns, onActivityResult stores a true preference flag and shows done. Pressing
 * done opens SmsDashBoardActivity and finishes this screen, while back presses are ignored.
 */
package dev.gautam.appsbackup.sms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.data.PermissionEditorIntent;
import dev.gautam.appsbackup.ui.Prefs;
import dev.gautam.appsbackup.views.FontTextView;

public class XiamoiPermissionActivity extends AppCompatActivity {

    /**
     * Set by ButterKnife.bind in onCreate through the generated binder and cleared by its unbind,
     * so it is null before binding.
     */
    @Bind(R.id.done)
    FontTextView done;

    @Bind(R.id.enable)
    FontTextView enable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binder looks up the views in it and
        // throws if a required one is missing.
        setContentView(R.layout.activity_xiamoi_permission);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.done, R.id.enable})
    void onBarClick(View view) {
        // Only these two ids are handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.done:
                Intent intent = new Intent(this, SmsDashBoardActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from the dashboard does not return
                // here.
                finish();
                break;
            case R.id.enable:
                openPermissionSettings();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning result: the request codes 1234 and 12345 and the result code
        // are not examined. Coming back from any of the settings pages therefore sets the flag and
        // reveals done.
        Prefs.putBoolean("XIAOMI_PERMISSION", true);
        done.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving out the super call keeps the default finish from running.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is blocked on this screen.
    }

    /**
     * Tries up to three targets in order, each reached only when the previous start throws
     * ActivityNotFoundException. The first is the intent from PermissionEditorIntent, then this
     * app's details page in settings, then the general application-management list.
     */
    private void openPermissionSettings() {
        try {
            Intent intent = PermissionEditorIntent.createPermissionEditorIntent(XiamoiPermissionActivity.this, getPackageName());
            startActivityForResult(intent, 1234);
        } catch (ActivityNotFoundException exception) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: scheme points the details page at this app's own package.
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, 12345);
            } catch (ActivityNotFoundException exO) {
                Intent i = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivityForResult(i, 12345);
            }
        }
    }

}
