/*
 * Activity that shows the backup bottom-sheet layout and binds its progress text, status text,
 * progress bar, done button and container, setting no content or listeners on them.
 */
package dev.gautam.appsbackup.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;

public class Test extends AppCompatActivity {

    @Bind(R.id.tv_progress_message)     FontTextView tvProgressMessage;
    @Bind(R.id.tv_status)     FontTextView tvStatus;
    @Bind(R.id.progress_bar)        ProgressBar             progressBar;
    @Bind(R.id.btn_backup_done)     FontButton btnBackupDone;
    @Bind(R.id.ll_backup)           LinearLayout            llBackup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before bind, because binding looks up views in the content set
        // here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_backup_bottom_sheet);
        ButterKnife.bind(this);

    }
}
