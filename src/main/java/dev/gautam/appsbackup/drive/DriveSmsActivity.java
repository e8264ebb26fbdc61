/*
 * Lists the files in one Google Drive folder, lets the user check some, and then downloads them to
 * a local folder or deletes them from Drive. onCreate reads the folder id from the intent and sets
 * up the list. When the Drive client connects, onConnected lists the folder, and filesCallback
 * fills the adapter with the files that are not trashed. Taps on rows and on the select-all box
 * keep selectedFiles, each model's checked flag and the bottom bar's text and download button in
 * step. Download and delete each run in an AsyncTask on a copy of the selection, block on Drive
 * calls in the background and post UI updates to the main thread.
 */
package dev.gautam.appsbackup.drive;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.activity.DriveBaseActivity;
import dev.gautam.appsbackup.adapter.DriveFilesAdapter;
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.DriveFileModel;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.FileUtils;
import dev.gautam.appsbackup.ui.Prefs;
import dev.gautam.appsbackup.ui.UriUtils;
import dev.gautam.appsbackup.views.EmptyRecyclerView;
import dev.gautam.appsbackup.views.FontButton;
import dev.gautam.appsbackup.views.FontCheckBox;
import dev.gautam.appsbackup.views.FontTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class DriveSmsActivity extends DriveBaseActivity implements ItemClickListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rv_drive_sms)
    EmptyRecyclerView rvDriveSms;
    @Bind(R.id.empty_view)
    LinearLayout emptyView;
    @Bind(R.id.loader)
    ProgressBar loader;
    @Bind(R.id.btn_download)
    FontButton btnDownload;
    @Bind(R.id.tv_item_total_selected)
    FontTextView tvItemTotalSelected;
    @Bind(R.id.rl_bottom_bar)
    RelativeLayout mLayoutBottomSheet;
    @Bind(R.id.tv_status)
    FontTextView tvStatus;
    @Bind(R.id.tv_progress_message)
    FontTextView tvProgressMessage;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;
    @Bind(R.id.btn_download_done)
    FontButton btnDownloadDone;
    @Bind(R.id.ll_download)
    LinearLayout llDownload;

    /**
     * Built over driveFiles in setUpRecyclerView. The rest of the class reads rows back through
     * adapter.getFiles(), so positions from clicks index that list.
     */
    private DriveFilesAdapter adapter;
    /**
     * Controls the bottom bar. Scrolling collapses or expands it, and a non-empty selection
     * expands it again.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Filled by filesCallback with the folder's untrashed files. The same list is handed to the
     * adapter.
     */
    private List<DriveFileModel> driveFiles = new ArrayList<>();
    /**
     * Decoded from the intent extra in onCreate and used in onConnected as the folder to list.
     */
    private DriveId driveId;
    /**
     * The checked models in tap order. remove uses equals, so it finds the entry when given the
     * same model taken from the adapter's list.
     */
    private List<DriveFileModel> selectedFiles = new ArrayList<>();
    /**
     * Inflated once in onCreate and reused by every done sheet, so it has to be taken out of its
     * old parent before it can be shown again.
     */
    private View dialogView;

    /**
     * Receives the folder listing. On a failed status it only shows a toast, and the list keeps
     * whatever it showed before.
     */
    ResultCallback<DriveApi.MetadataBufferResult> filesCallback = new ResultCallback<DriveApi.MetadataBufferResult>() {
        @Override
        public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {
            if (!metadataBufferResult.getStatus().isSuccess()) {
                showToast("Problem while retrieving files");
                return;
            }
            if (metadataBufferResult.getMetadataBuffer() != null) {
                // The adapter is cleared before the loop adds the new results.
                adapter.clearFiles();
                for (Metadata item : metadataBufferResult.getMetadataBuffer()) {
                    timber.log.Timber.d("File : %s", item.getTitle());
                    // Trashed entries are skipped. For example, a folder with three files, one of
                    // them in the trash, shows two rows.
                    if (!item.isTrashed()) {
                        driveFiles.add(new DriveFileModel(item.getDriveId(), item.getTitle(), item.getModifiedDate(), item.getFileSize()));
                    }
                }
                metadataBufferResult.release();
                timber.log.Timber.d("Google Drive contains %d folders", metadataBufferResult.getMetadataBuffer().getCount());
                loader.setVisibility(View.GONE);
                // With no files, the recycler view gets its empty view so the placeholder shows
                // instead of a blank list.
                if (driveFiles == null || driveFiles.isEmpty()) {
                    rvDriveSms.setEmptyView(emptyView);
                    adapter.notifyDataSetChanged();
                } else {
                    // With files, the bar resets to "no item selected" and the download button is
                    // greyed and disabled until a row is checked.
                    tvItemTotalSelected.setText(R.string.no_item_selected);
                    btnDownload.setTextColor(ContextCompat.getColor(DriveSmsActivity.this, R.color.secondary_text));
                    btnDownload.setEnabled(false);
                    adapter.setFiles(driveFiles);
                }
            }
        }
    };

    /**
     * Finishes at once when no folder id is passed, so every later callback can rely on driveId
     * being set. The Drive listing itself waits for onConnected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_sms);

        ButterKnife.bind(this);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The extra holds the folder's DriveId in string form, which is decoded further down once
        // the bar and list are set up.
        String id = getIntent().getStringExtra("SMS_FOLDER_DRIVE_ID");
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        } else
            progressBar.setVisibility(View.VISIBLE);

        // The bottom bar starts fully shown.
        bottomSheetBehavior = BottomSheetBehavior.from(mLayoutBottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        setUpRecyclerView();
        driveId = DriveId.decodeFromString(id);
        try {
            dialogView = LayoutInflater.from(this).inflate(R.layout.drive_dialog_sms_download, null);
            dev.gautam.appsbackup.data.AppUtils.bindAdView(dialogView);
        } catch (InflateException e) {
            // The dialog view stays unset when inflation fails
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
        // The listing needs a connected client, so it starts here and not in onCreate. The result
        // arrives in filesCallback.
        driveId.asDriveFolder().listChildren(getGoogleApiClient()).setResultCallback(filesCallback);
    }

    /**
     * Connects the adapter, layout manager, click listener, overscroll effect and scroll behaviour
     * to the list.
     */
    private void setUpRecyclerView() {
        adapter = new DriveFilesAdapter(driveFiles, this);
        rvDriveSms.setAdapter(adapter);
        rvDriveSms.setHasFixedSize(true);
        rvDriveSms.setLayoutManager(new LinearLayoutManager(this));
        adapter.setItemClickListener(this);
        RecyclerView.ItemAnimator itemAnimator = rvDriveSms.getItemAnimator();
        // Change animations are turned off so that notifyItemChanged after a tap redraws the row
        // in place instead of cross-fading it.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        OverScrollDecoratorHelper.setUpOverScroll(rvDriveSms, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        rvDriveSms.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down (dy > 0) collapses an expanded sheet, and scrolling up (dy < 0)
                // expands a collapsed one. Other sheet states are left alone.
                if (dy > 0 && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (dy < 0 && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        FontCheckBox checkBox = view.findViewById(R.id.checkBox);
        DriveFileModel model = adapter.getFiles().get(position);
        if (checkBox.isChecked()) {
            checkBox.setCheckedWithStyle(false, "Green");
            model.setChecked(false);
            selectedFiles.remove(model);
        } else {
            checkBox.setCheckedWithStyle(true, "Green");
            model.setChecked(true);
            selectedFiles.add(model);
        }

        if (selectedFiles.size() > 0) {
            // The summary gets the count, the matching plural word and the combined size from
            // formatDriveSize. For example, two checked files give a count of 2 and the plural
            // form for 2.
            tvItemTotalSelected.setText(String.format(Locale.getDefault(), getString(R.string.select_apps),
                    selectedFiles.size(),
                    getResources().getQuantityString(R.plurals.total_dabba, selectedFiles.size()),
                    AppUtils.formatDriveSize(selectedFiles)));
            // The select-all box follows whether every row is now checked. For example, 3 of 3
            // checks it and 2 of 3 unchecks it.
            if (selectedFiles.size() == adapter.getFiles().size()) {
                cbSelectAll.setCheckedWithStyle(true, "white");
            } else
                cbSelectAll.setCheckedWithStyle(false, "white");
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            btnDownload.setTextColor(ContextCompat.getColor(this, R.color.white));
            btnDownload.setEnabled(true);
        } else {
            tvItemTotalSelected.setText(R.string.no_item_selected);
            btnDownload.setTextColor(ContextCompat.getColor(this, R.color.secondary_text));
            btnDownload.setEnabled(false);
        }

        // Redraws only this row so it shows the model's new checked flag.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Bind(R.id.cb_select_all)
    FontCheckBox cbSelectAll;

    @OnClick(R.id.cb_select_all)
    void onCheckAllClick() {
        // Branches on the box's current checked state: checked selects every row, and unchecked
        // clears the selection.
        if (cbSelectAll.isChecked()) {
            // Cleared first so that rows already selected are not added a second time.
            selectedFiles.clear();
            for (DriveFileModel model : adapter.getFiles()) {
                model.setChecked(true);
                selectedFiles.add(model);
            }
            cbSelectAll.setCheckedWithStyle(true, "white");
        } else {
            for (DriveFileModel model : adapter.getFiles()) {
                model.setChecked(false);
                selectedFiles.remove(model);
            }
            // Cleared again after the loop so nothing stays in the selection that is not in the
            // adapter's list.
            selectedFiles.clear();
            cbSelectAll.setCheckedWithStyle(false, "white");
        }
        if (selectedFiles.size() > 0) {
            tvItemTotalSelected.setText(String.format(Locale.getDefault(), getString(R.string.select_apps),
                    selectedFiles.size(),
                    getResources().getQuantityString(R.plurals.total_dabba, selectedFiles.size()),
                    AppUtils.formatDriveSize(selectedFiles)));
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            btnDownload.setTextColor(ContextCompat.getColor(this, R.color.white));
            btnDownload.setEnabled(true);
        } else {
            tvItemTotalSelected.setText(R.string.no_item_selected);
            btnDownload.setTextColor(ContextCompat.getColor(this, R.color.secondary_text));
            btnDownload.setEnabled(false);
        }
        // Every row is redrawn because every model's checked flag may have changed.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    /**
     * Empties the selection, unchecks every model, restores the download button in place of the
     * progress panel, and redraws the whole list.
     */
    private void resetSelection() {
        selectedFiles.clear();
        llDownload.setVisibility(View.GONE);
        btnDownload.setVisibility(View.VISIBLE);
        for (DriveFileModel model : adapter.getFiles()) {
            model.setChecked(false);
        }
        tvItemTotalSelected.setText(R.string.no_item_selected);
        adapter.notifyDataSetChanged();
    }

    /**
     * The count in the message is taken when the dialog is built. The delete task receives a copy
     * of the list that was passed in.
     */
    private void showDeleteConfirm(final List<DriveFileModel> files) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.delete_dialog_title)
                .content(String.format(Locale.getDefault(), getString(R.string.delete_archived_file_dialog_msg), files.size()))
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        new DeleteTask(DriveSmsActivity.this, new ArrayList<>(files)).execute();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    @OnClick({
            R.id.ib_delete, R.id.btn_download, R.id.btn_download_done})
    public void onViewsClick(View v) {
        switch (v.getId()) {
            // The selection is reset before the sheet shows, so the list is back to unchecked when
            // the sheet is closed.
            case R.id.btn_download_done:
                resetSelection();
                showDoneDialog();
                break;
            case R.id.ib_delete:
                // With nothing checked, a toast asks for a selection and no dialog opens.
                if (selectedFiles.isEmpty())
                    Toast.makeText(this, R.string.file_to_delete_msg, Toast.LENGTH_SHORT).show();
                else
                    showDeleteConfirm(selectedFiles);
                break;
            case R.id.btn_download:

                if (selectedFiles.isEmpty())
                    Toast.makeText(this, R.string.select_file_to_download_msg, Toast.LENGTH_SHORT).show();
                else
                    new DownloadTask(new ArrayList<>(selectedFiles)).execute();
                break;
        }
    }

    /**
     * Shows the shared dialogView in a new sheet, detached first from a sheet that was left some
     * other way than ib_close, which detaches it itself.
     */
    private void showDoneDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        if (dialogView.getParent() != null) ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        dialog.setContentView(dialogView);
        dialog.show();
        // The listener is set again on each show and replaces the previous one, which referred to
        // an older dialog.
        dialogView.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogView != null) {
                    ViewGroup parent = (ViewGroup) dialogView.getParent();
                    if (parent != null) {
                        parent.removeView(dialogView);
                    }
                }
            }
        });
    }

    /**
     * Deletes the given files from Drive one by one on a background thread while a progress dialog
     * is shown, then resets the selection.
     */
    private class DeleteTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ProgressDialog progressDialog;
        private List<DriveFileModel> files;

        public DeleteTask(Context context, List<DriveFileModel> files) {
            this.context = context;
            this.files = files;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.deleting));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (final DriveFileModel model : files) {
                // await blocks this background thread until Drive answers, and the call needs the
                // connected client from the base activity.
                com.google.android.gms.common.api.Status status = Drive.DriveApi.getFile(getGoogleApiClient(), model.getDriveId())
                        .delete(getGoogleApiClient())
                        .await();
                // Only a successful delete removes the row. A file whose delete fails stays in the
                // list.
                if (status.isSuccess()) {
                    // The adapter's list is changed on the UI thread, because the RecyclerView
                    // reads it there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.getFiles().remove(model);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onDeleteFinished(aVoid);
        }

        /**
         * Runs on the UI thread after every file has been tried. It closes the progress dialog and
         * clears the selection.
         */
        protected void onDeleteFinished(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            resetSelection();
        }
    }

    /**
     * Copies each selected file's contents from Drive into the folder stored under
     * SMS_STORAGE_PATH. It reports bytes and items to the bottom panel and, when enabled, to a
     * notification, and ends with counts of copied and failed files.
     */
    private class DownloadTask extends AsyncTask<Void, Void, Void> {
        private List<DriveFileModel> files;
        private List<DriveFileModel> failedFiles;
        private List<DriveFileModel> copiedFiles;
        /**
         * Running byte total across all files. It drives the progress bar, whose maximum is the
         * total size of the selection.
         */
        private long bytesCopied = 0;
        /**
         * Counts files as they are started, so the number shown includes the file currently being
         * copied.
         */
        private int itemsDone = 0;
        private NotificationManager notificationManager;
        private NotificationCompat.Builder notificationBuilder;
        /**
         * A fixed id, so every notify call updates the same notification instead of posting a new
         * one.
         */
        int notificationId = 101;

        public DownloadTask(List<DriveFileModel> files) {
            this.files = files;
            this.failedFiles = new ArrayList<>();
            this.copiedFiles = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            btnDownloadDone.setEnabled(false);
            tvProgressMessage.setText(R.string.performing_download_msg);
            btnDownload.setVisibility(View.GONE);
            llDownload.setVisibility(View.VISIBLE);
            // The bar's range is the selection's total size in bytes, so progress can be set
            // straight from bytesCopied.
            progressBar.setMax((int) AppUtils.totalDriveSize(files));
            // The notification is used only when the preference is on, which is the default. It
            // starts as indeterminate progress until bytes arrive.
            if (Prefs.getBoolean("show_drive_notification", true)) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationBuilder = new NotificationCompat.Builder(DriveSmsActivity.this);
                notificationBuilder.setContentTitle(getString(R.string.downloading_title_message))
                        .setSmallIcon(R.drawable.autobackup_small_icon);
                notificationBuilder.setProgress(100, 0, true);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (final DriveFileModel model : files) {
                    // Incremented before the file is opened, so a file that then fails still
                    // counts in the progress text.
                    itemsDone++;
                    DriveId fileId = model.getDriveId();
                    DriveApi.DriveContentsResult driveContentsResult = Drive.DriveApi.getFile(getGoogleApiClient(),
                            fileId).open(getGoogleApiClient(), DriveFile.MODE_READ_ONLY, null)
                            .await();
                    if (!driveContentsResult.getStatus().isSuccess()) {
                        // Skip files that could not be opened
                        continue;
                    }

                    // The local name is the Drive title placed inside the storage folder, so two
                    // files with the same title write to the same path.
                    File targetFile = new File(Prefs.getString("SMS_STORAGE_PATH", "") + File.separator + model.getTitle());
                    DriveContents contents = driveContentsResult.getDriveContents();
                    FileInputStream inputStream = null;
                    OutputStream outputStream = null;
                    try {
                        inputStream = (FileInputStream) contents.getInputStream();
                        // Writes go straight to the file when it is writable. Otherwise a stream
                        // is opened through a DocumentFile Uri on API 21 and up, or a content Uri
                        // on API 19; on other levels the file fails.
                        if (FileUtils.isWritable(targetFile)) {
                            outputStream = new FileOutputStream(targetFile);
                            byte[] buffer = new byte[32768];
                            int read;
                            // Copies 32 KB chunks until read returns 0 or less.
                            while ((read = inputStream.read(buffer)) > 0) {
                                bytesCopied += read;
                                // Each chunk posts a UI update. The runnable reads bytesCopied
                                // when it runs, so it can show a later total than the chunk that
                                // posted it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    @SuppressLint("SetTextI18n")
                                    public void run() {
                                        progressBar.setProgress((int) bytesCopied);
                                        tvProgressMessage.setText(String.format(Locale.getDefault(), "Downloaded up %d items %s/%s"
                                                , itemsDone, AppUtils.formatSize(bytesCopied), AppUtils.formatDriveSize(files)));
                                        // Percent of the total. For example, 16384 bytes copied
                                        // out of 65536 gives 25%.
                                        tvStatus.setText((int) (bytesCopied * 100 / AppUtils.totalDriveSize(files)) + "%");
                                        if (Prefs.getBoolean("show_drive_notification", true)) {
                                            notificationBuilder.setContentTitle(getString(R.string.download_from_google_drive));
                                            notificationBuilder.setContentText(String.format(Locale.getDefault(), "Downloaded %d items %s/%s"
                                                    , itemsDone, AppUtils.formatSize(bytesCopied), AppUtils.formatDriveSize(files)));
                                            notificationBuilder.setProgress(100, (int) (bytesCopied * 100 / AppUtils.totalDriveSize(files)), false);
                                            notificationManager.notify(notificationId, notificationBuilder.build());
                                        }
                                    }
                                });
                                outputStream.write(buffer, 0, read);
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                DocumentFile targetDocument = FileUtils.getDocumentFile(targetFile, false, DriveSmsActivity.this);
                                outputStream = getContentResolver().openOutputStream(targetDocument.getUri());
                            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                                Uri uri = UriUtils.getUri(targetFile.getAbsolutePath(), DriveSmsActivity.this);
                                outputStream = getContentResolver().openOutputStream(uri);
                            }


                            // When neither API branch produced a stream, the IOException sends the
                            // file to the catch block and it counts as failed.
                            if (outputStream != null) {
                                // Loop until the complete file is written, write to local storage
                                byte[] buffer = new byte[32768];
                                int read;
                                while ((read = inputStream.read(buffer)) != -1) {
                                    bytesCopied += read;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        @SuppressLint("SetTextI18n")
                                        public void run() {
                                            progressBar.setProgress((int) bytesCopied);
                                            tvProgressMessage.setText(String.format(Locale.getDefault(), "Downloaded %d items %s/%s"
                                                    , itemsDone, AppUtils.formatSize(bytesCopied), AppUtils.formatDriveSize(files)));
                                            tvStatus.setText((int) (bytesCopied * 100 / AppUtils.totalDriveSize(files)) + "%");
                                            if (Prefs.getBoolean("show_drive_notification", true)) {
                                                notificationBuilder.setContentTitle(getString(R.string.download_from_google_drive));
                                                notificationBuilder.setContentText(String.format(Locale.getDefault(), "Downloaded %d items %s/%s"
                                                        , itemsDone, AppUtils.formatSize(bytesCopied), AppUtils.formatDriveSize(files)));
                                                notificationBuilder.setProgress(100, (int) (bytesCopied * 100 / AppUtils.totalDriveSize(files)), false);
                                                notificationManager.notify(notificationId, notificationBuilder.build());
                                            }
                                        }
                                    });
                                    outputStream.write(buffer, 0, read);
                                }
                            } else throw new java.io.IOException("No output stream for " + targetFile);
                        }

                        // Reached only when the whole copy finished without an exception.
                        copiedFiles.add(model);
                    } catch (Exception e) {
                       // Any exception during opening, writing or the API branches is logged, and
                       // the file is added to failedFiles. The finally block still closes both
                       // streams.
                       Log.e("AmazeFileUtils", "Error when copying file from Google Drive to " + targetFile.getAbsolutePath(), e);
                        failedFiles.add(model);
                        continue;
                    } finally {
                        // Close stream
                        try {
                            // Each close has its own try, so a failure closing the input does not
                            // stop the output from being closed.
                            if (inputStream != null) inputStream.close();
                        } catch (Exception e) {
                            // Ignore exception here
                        }
                        try {
                            if (outputStream != null) outputStream.close();
                        } catch (Exception e) {
                            // Ignore exception here
                        }
                    }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showDownloadResult(aVoid);
        }

        /**
         * Runs on the UI thread after the loop. It enables the done button, shows copied and
         * failed counts in the panel and, when enabled, in the notification.
         */
        protected void showDownloadResult(Void aVoid) {
            super.onPostExecute(aVoid);
            btnDownloadDone.setEnabled(true);
            tvProgressMessage.setText(String.format(Locale.getDefault(), getString(R.string.success_status)
                    , copiedFiles.size(), failedFiles.size()));
            tvStatus.setText(R.string.download_completed);

            if (Prefs.getBoolean("show_drive_notification", true)) {
                notificationBuilder.setContentTitle(getString(R.string.download_completed));
                notificationBuilder.setContentText(String.format(Locale.getDefault(), getString(R.string.success_status),
                        copiedFiles.size(), failedFiles.size()));
                notificationManager.notify(notificationId, notificationBuilder.build());
            }

            // Asks the media scanner to scan the storage folder so the downloaded files can be
            // found by other apps.
            File file = new File(Prefs.getString("SMS_STORAGE_PATH", ""));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
        }
    }
}
