/*
 * Lists the APK backups kept in one Google Drive folder and lets the user select some of them to
 * delete or download. onCreate reads the folder id from the intent and prepares the list, then
 * onConnected lists that folder. The result callback turns each file title into an AppsModel and
 * asks the local database whether that package and version are archived. Selection is held both in
 * selectedApps and in each model's checked flag, and every handler that changes it also updates
 * the summary text, the view switcher and the download button. Deletes run in DeleteAppsTask,
 * while downloads go to GoogleDownloadService, whose ProgressEvents arrive through EventBus and
 * drive the dialog and an optional notification.
 */
package dev.gautam.appsbackup.drive;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveId;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.activity.DriveBaseActivity;
import dev.gautam.appsbackup.adapter.DriveAppAdapter;
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.model.ProgressEvent;
import dev.gautam.appsbackup.service.GoogleDownloadService;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.LayoutManagerType;
import dev.gautam.appsbackup.ui.Prefs;
import dev.gautam.appsbackup.views.EmptyRecyclerView;
import dev.gautam.appsbackup.views.FontButton;
import dev.gautam.appsbackup.views.FontCheckBox;
import dev.gautam.appsbackup.views.FontTextView;
import dev.gautam.appsbackup.views.ThreeStateCheckBox;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriveApkActivity extends DriveBaseActivity implements ItemClickListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.cb_select_all)
    ThreeStateCheckBox cbSelectAll;
    @Bind(R.id.ib_grid)
    ImageButton ibGrid;
    @Bind(R.id.ib_sort)
    ImageButton ibSort;
    @Bind(R.id.ib_delete)
    ImageButton ibDelete;
    @Bind(R.id.ib_cancel)
    ImageButton ibCancel;
    @Bind(R.id.ll_one)
    LinearLayout llOne;
    @Bind(R.id.ll_two)
    LinearLayout llTwo;
    @Bind(R.id.view_switcher)
    ViewSwitcher viewSwitcher;
    @Bind(R.id.rv_drive_apps)
    EmptyRecyclerView rvDriveApps;
    @Bind(R.id.empty_view)
    LinearLayout emptyView;
    @Bind(R.id.tv_item_total_selected)
    FontTextView tvItemTotalSelected;
    @Bind(R.id.btn_download)
    FontButton btnDownload;
    @Bind(R.id.ll_download)
    LinearLayout llDownload;
    @Bind(R.id.rl_bottom_bar)
    View mLayoutBottomSheet;
    @Bind(R.id.loader)
    ProgressBar loader;
    @Bind(R.id.btn_download_done)
    FontButton btnDownloadDone;

    /**
     * The current manager and its kind. layoutType decides which way the grid button toggles.
     */
    protected RecyclerView.LayoutManager layoutManager;
    protected LayoutManagerType layoutType;

    /**
     * Built over appsList in setUpRecyclerView, which runs before any Drive result arrives.
     */
    private DriveAppAdapter appsAdapter;

    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Decoded from the intent extra in onCreate and dereferenced in onConnected.
     */
    private DriveId driveId;
    /**
     * appsList collects the parsed Drive entries. selectedApps holds the picked subset in the
     * order it was picked, and it is the list that delete and download act on.
     */
    private List<AppsModel> appsList = new ArrayList<>();
    private List<AppsModel> selectedApps = new ArrayList<>();

    /**
     * Lets the completion branch of onMessageEvent run once per download.
     */
    boolean downloadCompleted = false;
    /**
     * These point into the current download dialog and are reassigned on every showDownloadDialog
     * call.
     */
    FontTextView progressMessageView;
    FontTextView statusView;
    ProgressBar progressBar;
    FontButton btnBackupDone;
    LinearLayout llBackup;
    /**
     * 0 means none selected, 1 means non-archived apps added, 2 means all; onCheckAllClick
     * advances it.
     */
    private int selectAllState = 0;
    /**
     * Inflated once and moved between dialogs. It is detached from its old parent whenever a
     * dialog closes, because a view that still has a parent cannot be added to another.
     */
    private View bottomSheetView;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * A fixed id, so progress and completion updates replace one notification instead of adding
     * new ones.
     */
    int notificationId = 101;

    private String logTag = DriveApkActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_apk);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // A missing or empty folder id ends the activity. finish only schedules the close, so the
        // setup below is skipped by the else branch, not by a return.
        String apkFolderId = getIntent().getStringExtra("APPS_FOLDER_DRIVE_ID");
        if (TextUtils.isEmpty(apkFolderId)) finish();
        else {

            try {
                // If inflation fails, bottomSheetView stays null, and the detach helpers test for
                // that.
                bottomSheetView = LayoutInflater.from(this).inflate(R.layout.drive_dialog_apk_download, null);
                dev.gautam.appsbackup.data.AppUtils.bindAdView(bottomSheetView);
            } catch (InflateException ignored) {
            }

            bottomSheetBehavior = BottomSheetBehavior.from(mLayoutBottomSheet);
            // The bar starts expanded, and the scroll listener collapses and re-expands it from
            // then on.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            Animation anim_in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
            Animation anim_out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
            viewSwitcher.setInAnimation(anim_in);
            viewSwitcher.setOutAnimation(anim_out);

            // Must run before any listing result, because the callback fills appsAdapter.
            setUpRecyclerView();

            // driveId is read in onConnected, which starts the folder listing.
            driveId = DriveId.decodeFromString(apkFolderId);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);

        // The listing runs asynchronously and its result is handed to fileListCallback.
        driveId.asDriveFolder().listChildren(getGoogleApiClient()).setResultCallback(fileListCallback);
    }

    com.google.android.gms.common.api.ResultCallback<com.google.android.gms.drive.DriveApi.MetadataBufferResult> fileListCallback =
            new com.google.android.gms.common.api.ResultCallback<com.google.android.gms.drive.DriveApi.MetadataBufferResult>() {
        @Override
        public void onResult(com.google.android.gms.drive.DriveApi.MetadataBufferResult result) {
            // A failed listing only shows a toast. The loader stays visible and the list is left
            // as it was.
            if (!result.getStatus().isSuccess()) {
                showToast("Problem while retrieving files");
                return;
            }

            if (result.getMetadataBuffer() != null) {
                // Empties the adapter first, while the kept files below are appended to appsList.
                appsAdapter.clearItems();
                for (com.google.android.gms.drive.Metadata file : result.getMetadataBuffer()) {
                    timber.log.Timber.d("File : %s", file.getTitle());

                    // Trashed entries are skipped.
                    if (!file.isTrashed()) {
                        AppsModel appModel = new AppsModel();
                        // File names look like <app name>-<package>-<version code>-<version name>.apk
                        Pattern p = Pattern.compile("([A-Za-z0-9\\s\\[$&+,:;=?@#|'<>.-^*\\(\\)%!\\]]+)-([A-Za-z.-_]+)-([0-9]+)-([A-Za-z0-9.\\s\\(\\)\\[\\]_-]+)\\.apk");
                        // Example: the title "Foo-com.foo-12-1.0.apk" gives name Foo, package
                        // com.foo, version code 12 and version name 1.0. A title that does not
                        // match keeps those fields unset but is still listed with its date, size
                        // and Drive id.
                        Matcher m = p.matcher(file.getTitle());
                        if (m.find()) {
                            appModel.setAppName(m.group(1));
                            appModel.setPackageName(m.group(2));
                            appModel.setVersionCode(Long.parseLong(m.group(3)));
                            appModel.setVersionName(m.group(4));
                            boolean isArchived;
                            try {
                                // Archived state is looked up by package and version code. A
                                // SQLException counts as not archived.
                                isArchived = getDbInitializer().getAppModelDao().isArchived(m.group(2), Long.parseLong(m.group(3)));
                            } catch (SQLException e) {
                                e.printStackTrace();
                                isArchived = false;
                            }
                            appModel.setArchived(isArchived);
                        }
                        // The Drive creation date is used as the last-modified time.
                        appModel.setLast_modified(file.getCreatedDate().getTime());
                        appModel.setSize(file.getFileSize());
                        appModel.setDriveId(file.getDriveId().toString());
                        appsList.add(appModel);
                    }
                }
                result.release();

                timber.log.Timber.d("Google Drive contains %d folders", result.getMetadataBuffer().getCount());
                // The loader is hidden only after a successful listing.
                loader.setVisibility(View.GONE);
                // When files were kept, the controls start as "none selected" with download
                // disabled. Otherwise the empty view is attached to the list.
                if (appsList != null && !appsList.isEmpty()) {
                    tvItemTotalSelected.setText(R.string.no_item_selected);
                    btnDownload.setTextColor(android.support.v4.content.ContextCompat.getColor(DriveApkActivity.this, R.color.secondary_text));
                    btnDownload.setEnabled(false);
                    appsAdapter.setItems(appsList);
                } else {
                    rvDriveApps.setEmptyView(emptyView);
                    appsAdapter.notifyDataSetChanged();
                }

            }

        }
    };

    /**
     * Sets up the adapter, layout and scroll behaviour. The saved INSTALL_LAYOUT_MANAGER_TYPE
     * picks the layout: 0 gives a list, and any other value gives a four-column grid.
     */
    private void setUpRecyclerView() {
        appsAdapter = new DriveAppAdapter(appsList);
        rvDriveApps.setAdapter(appsAdapter);
        rvDriveApps.setHasFixedSize(true);
        if (Prefs.getInt("INSTALL_LAYOUT_MANAGER_TYPE", 0) == 0) {
            layoutManager = new LinearLayoutManager(this);
            layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        } else {
            layoutManager = new GridLayoutManager(this, 4);
            layoutType = LayoutManagerType.GRID_LAYOUT_MANAGER;
        }
        // setLayoutType builds and attaches its own manager. The view has none yet, so it restores
        // scroll position 0.
        setLayoutType(layoutType);
        appsAdapter.setItemListener(this);
        // With change animations off, the per-row refreshes that selection triggers redraw in
        // place without an animation.
        RecyclerView.ItemAnimator itemAnimator = rvDriveApps.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        OverScrollDecoratorHelper.setUpOverScroll(rvDriveApps, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        // Collapse the bottom bar while scrolling down, expand it again when scrolling up
        rvDriveApps.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means the user is scrolling down. Only the two settled states are
                // switched, so a bar that is being dragged or settling is left alone.
                if (dy > 0 && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (dy < 0 && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    /**
     * Swaps the layout manager, keeps the first visible item on screen and saves the choice. The
     * cast works for both kinds because GridLayoutManager extends LinearLayoutManager. Example:
     * with item 12 at the top of the list, switching builds a four-column grid and scrolls to 12,
     * which sits in the row holding items 12 to 15.
     */
    public void setLayoutType(LayoutManagerType layoutType) {
        int scrollPosition = rvDriveApps.getLayoutManager() != null ? ((LinearLayoutManager) rvDriveApps.getLayoutManager()).findFirstVisibleItemPosition() : 0;
        switch (layoutType) {
            case LINEAR_LAYOUT_MANAGER:
                layoutManager = new LinearLayoutManager(this);
                this.layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                Prefs.putInt("INSTALL_LAYOUT_MANAGER_TYPE", 0);
                // The adapter mode (0 for list, 1 for grid) lets it choose the item layout. The
                // icon shows the mode that the next tap switches to.
                appsAdapter.setLayoutMode(0);
                ibGrid.setImageResource(R.drawable.ic_view_grid);
                break;
            case GRID_LAYOUT_MANAGER:
                layoutManager = new GridLayoutManager(this, 4);
                this.layoutType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                appsAdapter.setLayoutMode(1);
                Prefs.putInt("INSTALL_LAYOUT_MANAGER_TYPE", 1);
                ibGrid.setImageResource(R.drawable.ic_view_list);
                break;
            // This fallback sets a list manager but saves no preference and leaves the adapter
            // mode and the icon unchanged.
            default:
                layoutManager = new LinearLayoutManager(this);
                this.layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }
        rvDriveApps.setLayoutManager(layoutManager);
        rvDriveApps.scrollToPosition(scrollPosition);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar's home arrow goes back through onBackPressed, and the super call still runs and
     * its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    // Cycles through: select non-archived apps, select all apps, select none
    @OnClick(R.id.cb_select_all)
    void onCheckAllClick() {
        // With no items, the only effect is a toast, so selectAllState does not advance.
        if (appsAdapter.getItems() != null && !appsAdapter.getItems().isEmpty()) {
            // Example with five apps, two of them archived: the first tap selects three and shows
            // state 1, the second selects all five (state 2), and the third reaches 3 and falls
            // into the reset branch. With no archived apps, the first tap already covers
            // everything and jumps to 2, so the next tap clears.
            selectAllState++;

            if (selectAllState == 1) {
                // This step adds to the current selection rather than replacing it, skipping apps
                // already selected.
                for (AppsModel model : appsAdapter.getItems()) {
                    if (!model.isArchived() && !selectedApps.contains(model)) {
                        model.setChecked(true);
                        selectedApps.add(model);
                    }
                }

                // If every app is archived and nothing was selected before, the box keeps its old
                // look, and the summary below reports nothing selected.
                if (!selectedApps.isEmpty() && selectedApps.size() == appsAdapter.getItems().size()) {
                    selectAllState = 2;
                    cbSelectAll.setStateWithStyle(selectAllState, "Green");
                } else if (!selectedApps.isEmpty()) {
                    cbSelectAll.setStateWithStyle(selectAllState, "Green");
                }

            } else if (selectAllState == 2) {
                // The list is rebuilt from empty so that no app appears in it twice.
                selectedApps.clear();
                for (AppsModel model : appsAdapter.getItems()) {
                    model.setChecked(true);
                    selectedApps.add(model);
                }
                cbSelectAll.setStateWithStyle(2, "Green");
            } else {
                // Any value past 2 wraps back to 0 and unchecks every model.
                selectAllState = 0;
                for (AppsModel model : appsAdapter.getItems()) {
                    model.setChecked(false);
                }
                selectedApps.clear();
                cbSelectAll.setStateWithStyle(selectAllState, "Green");
            }

            // The summary fills select_apps with the count, the plural word for that count and the
            // formatted total size. The switcher moves to llTwo only if that bar is not already
            // showing.
            if (selectedApps.size() > 0) {
                tvItemTotalSelected.setText(String.format(Locale.getDefault(), getString(R.string.select_apps),
                        selectedApps.size(), getResources().getQuantityString(R.plurals.total_dabba, selectedApps.size()), AppUtils.formatAppsSize(selectedApps)));
                if (viewSwitcher.getCurrentView() != llTwo) {
                    viewSwitcher.showNext();
                }

                btnDownload.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
                btnDownload.setEnabled(true);
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            } else {
                tvItemTotalSelected.setText(R.string.no_item_selected);
                if (viewSwitcher.getCurrentView() != llOne) {
                    viewSwitcher.showPrevious();
                }
                btnDownload.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.secondary_text));
                btnDownload.setEnabled(false);
            }
            // Every row is refreshed, because any of them may have changed its checked state.
            appsAdapter.notifyItemRangeChanged(0, appsAdapter.getItemCount());
        } else {
            Toast.makeText(this, "No item to select", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles one row. The on-screen checkbox decides the direction, and the model's flag and
     * selectedApps follow it. The select-all box is drawn as 2 when every item is selected and as
     * 0 otherwise, but selectAllState is not changed here.
     */
    @Override
    public void onItemClick(View v, int position) {
        FontCheckBox cbSelectApps = v.findViewById(R.id.cb_select_app);

        // position indexes the adapter's current items, the same list that successful deletes
        // shrink.
        AppsModel appModel = appsAdapter.getItems().get(position);

        if (cbSelectApps.isChecked()) {
            cbSelectApps.setCheckedWithStyle(false, "Green");
            appModel.setChecked(false);
            selectedApps.remove(appModel);
        } else {
            cbSelectApps.setCheckedWithStyle(true, "Green");
            appModel.setChecked(true);
            selectedApps.add(appModel);
        }
        if (selectedApps.size() > 0) {
            tvItemTotalSelected.setText(String.format(Locale.getDefault(), getString(R.string.select_apps),
                    selectedApps.size(), getResources().getQuantityString(R.plurals.total_dabba, selectedApps.size()), AppUtils.formatAppsSize(selectedApps)));
            if (viewSwitcher.getCurrentView() != llTwo) {
                viewSwitcher.showNext();
            }

            if (selectedApps.size() == appsAdapter.getItems().size()) {
                cbSelectAll.setStateWithStyle(2, "Green");
            } else {
                cbSelectAll.setStateWithStyle(0, "Green");
            }

            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            btnDownload.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
            btnDownload.setEnabled(true);
        } else {
            tvItemTotalSelected.setText(R.string.no_item_selected);
            if (viewSwitcher.getCurrentView() != llOne) {
                viewSwitcher.showPrevious();
            }
            btnDownload.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.secondary_text));
            btnDownload.setEnabled(false);
        }
        // Only the clicked row is redrawn, since no other row's state changed.
        appsAdapter.notifyItemChanged(position);
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }

    @OnClick({
            R.id.ib_grid,
            R.id.ib_sort,
            R.id.ib_delete,
            R.id.ib_cancel,
            R.id.btn_download,
            R.id.btn_download_done
    })
    public void onViewsClick(View view) {
        switch (view.getId()) {
            case R.id.ib_grid:
                // The grid button flips between the two layouts according to the current
                // layoutType.
                if (layoutType == LayoutManagerType.GRID_LAYOUT_MANAGER) {
                    setLayoutType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                } else {
                    setLayoutType(LayoutManagerType.GRID_LAYOUT_MANAGER);
                }
                break;
            case R.id.ib_delete:
                if (selectedApps.isEmpty())
                    Toast.makeText(this, "Please select file to delete", Toast.LENGTH_SHORT).show();
                confirmDelete(selectedApps);
                break;
            case R.id.ib_cancel:
                // Cancel and the done button both reset through clearSelection.
                clearSelection();
                break;
            case R.id.btn_download:
                if (selectedApps.isEmpty())
                    Toast.makeText(this, "Please select file to download", Toast.LENGTH_SHORT).show();
                showDownloadDialog(selectedApps);
                break;

            case R.id.btn_download_done:
                clearSelection();
                break;
        }
    }

    /**
     * Empties the selection, resets the select-all counter, clears every model's checked flag and
     * returns the bar to its no-selection text, then redraws all rows.
     */
    private void clearSelection() {
        selectedApps.clear();
        selectAllState = 0;
        // Hides the download progress area and brings the download button back.
        llDownload.setVisibility(View.GONE);
        btnDownload.setVisibility(View.VISIBLE);
        for (AppsModel model : appsAdapter.getItems()) {
            model.setChecked(false);
        }
        if (viewSwitcher.getCurrentView() != llOne) {
            viewSwitcher.showPrevious();
        }
        tvItemTotalSelected.setText(R.string.no_item_selected);
        appsAdapter.notifyDataSetChanged();
    }

    /**
     * Asks before deleting. Callers pass selectedApps, so the count in the message matches what
     * the positive button deletes, and the negative button only dismisses.
     */
    private void confirmDelete(final List<AppsModel> appsModels) {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .title(R.string.delete_dialog_title)
                .content(String.format(Locale.getDefault(), getString(R.string.delete_archived_file_dialog_msg), appsModels.size()))
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        dialog.dismiss();
                        // A copy of selectedApps is handed over, and clearSelection empties the
                        // live list once the task finishes.
                        new DeleteAppsTask(DriveApkActivity.this, new ArrayList<>(selectedApps)).execute();
                    }
                })
                .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Puts the single bottomSheetView into a new dialog on each call. The close listener is set
     * again each time so that it refers to the current dialog.
     */
    private void showBottomSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(bottomSheetView);
        dialog.show();

        bottomSheetView.findViewById(R.id.ib_close)
                .setOnClickListener(v -> closeBottomSheet(dialog, v));

        dialog.setOnDismissListener(dialogInterface -> onBottomSheetDismissed(dialogInterface));
    }

    // The sheet view is reused, so it is detached from its old parent after closing
    void closeBottomSheet(BottomSheetDialog dialog, View view) {
        // Dismissing also fires onBottomSheetDismissed, so the view is detached twice. The second
        // attempt finds no parent and does nothing.
        dialog.dismiss();
        if (bottomSheetView != null) {
            ViewGroup parent = (ViewGroup) bottomSheetView.getParent();
            if (parent != null) parent.removeView(bottomSheetView);
        }
    }

    /**
     * Runs on every dismissal, so the view is free to be added to the next dialog.
     */
    void onBottomSheetDismissed(DialogInterface dialogInterface) {
        if (bottomSheetView != null) {
            ViewGroup parent = (ViewGroup) bottomSheetView.getParent();
            if (parent != null) parent.removeView(bottomSheetView);
        }
    }

    /**
     * Does nothing when the view is null or has no parent.
     */
    static void removeFromParent(final View layout, final DialogInterface dialogInterface) {
        if (layout == null) return;
        final ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent == null) return;
        parent.removeView(layout);
    }

    /**
     * Deletes the given Drive files one at a time on a background thread, with a progress dialog
     * showing, and clears the selection once every file has been tried. apps is the copy made in
     * confirmDelete, so selection changes made during the run do not alter which files are
     * deleted.
     */
    private class DeleteAppsTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private List<AppsModel> apps;
        private ProgressDialog progressDialog;

        public DeleteAppsTask(Context context, List<AppsModel> apps) {
            this.context = context;
            this.apps = apps;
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
            // await blocks the worker thread until Drive answers for each file. A failed delete
            // leaves that row in place and shows no message.
            for (final AppsModel model : apps) {
                com.google.android.gms.common.api.Status status = com.google.android.gms.drive.Drive.DriveApi
                        .getFile(getGoogleApiClient(), DriveId.decodeFromString(model.getDriveId())).delete(getGoogleApiClient()).await();
                if (status.isSuccess()) {
                    // The adapter's list is changed only on the UI thread, and each success
                    // removes its row right away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appsAdapter.getItems().remove(model);
                            appsAdapter.notifyDataSetChanged();

                        }
                    });
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onDeleteFinished(result);
        }

        /**
         * Runs on the UI thread after every delete has been attempted.
         */
        protected void onDeleteFinished(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            clearSelection();
        }
    }

    /**
     * Builds a new download dialog on each call. Back presses and outside taps cannot cancel it,
     * so the done button is the way out.
     */
    private void showDownloadDialog(List<AppsModel> appsModels) {
        View view = LayoutInflater.from(this).inflate(R.layout.app_backup_bottom_sheet, null);

        BottomSheetDialog dialogSheetAppsBackup = new BottomSheetDialog(this);
        dialogSheetAppsBackup.setCanceledOnTouchOutside(false);
        dialogSheetAppsBackup.setCancelable(false);
        dialogSheetAppsBackup.setContentView(view);

        // The show listener runs after show() returns, by which time the lookups below have set
        // progressBar and the other fields that startDownload reads.
        dialogSheetAppsBackup.setOnShowListener(dialogInterface -> startDownload(appsModels, dialogInterface));
        dialogSheetAppsBackup.show();

        progressMessageView = ButterKnife.findById(dialogSheetAppsBackup, R.id.tv_progress_message);
        statusView = ButterKnife.findById(dialogSheetAppsBackup, R.id.tv_status);
        progressBar = ButterKnife.findById(dialogSheetAppsBackup, R.id.progress_bar);
        btnBackupDone = ButterKnife.findById(dialogSheetAppsBackup, R.id.btn_backup_done);
        llBackup = ButterKnife.findById(dialogSheetAppsBackup, R.id.ll_backup);

        // onMessageEvent enables this button when the download completes.
        btnBackupDone.setOnClickListener(v -> onDownloadDone(dialogSheetAppsBackup, view, v));
        dialogSheetAppsBackup.setOnDismissListener(dialogInterface -> removeFromParent(view, dialogInterface));

    }

    /**
     * Resets the dialog's progress, sets the bar's maximum to the total size of the chosen apps
     * and starts GoogleDownloadService with that list. When notifications are on, an indeterminate
     * notification is posted first, and onMessageEvent later updates it under the same id.
     */
    void startDownload(List appList, DialogInterface dialog) {
        progressBar.setProgress(0);
        progressMessageView.setText(R.string.perform_download);
        // The size total is narrowed to int for the bar's maximum.
        progressBar.setMax((int) AppUtils.totalAppsSize(appList));
        downloadCompleted = false;

        if (Prefs.getBoolean("show_drive_notification", true)) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);

            notificationBuilder
                    .setContentTitle(getString(R.string.downloading_title_message))
                    .setLargeIcon(AppUtils.getLargeIconDrawable(this).getBitmap())
                    .setAutoCancel(true)
                    .setSmallIcon(android.R.drawable.stat_sys_download);

            notificationBuilder.setProgress(100, 0, true);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

        Intent intent = new Intent(this, GoogleDownloadService.class);
        // The list passed in is selectedApps, an ArrayList, which this cast relies on.
        intent.putParcelableArrayListExtra("APP_LIST_EXTRA", (ArrayList) appList);
        startService(intent);
    }

    /**
     * Closes the download dialog, resets the selection and opens the shared sheet. The dismiss
     * listener has already detached the content view, so the detach here finds no parent.
     */
    void onDownloadDone(BottomSheetDialog dialog, View view, View clickedView) {
        dialog.dismiss();
        clearSelection();
        showBottomSheet();
        if (view != null) {
            final ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) parent.removeView(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received on the main thread from the first onStart until onDestroy, so a
        // download that ends while the screen is stopped still enables Done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Pairs with the single registration made in onStart.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each event updates the notification as a percent out of 100, and the dialog's bar with the
     * raw progress measured against the size-based maximum, along with the message and status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProgressEvent event) {
        if (event != null) {

            // notificationBuilder and notificationManager exist only if startDownload ran while
            // this preference was on.
            if (Prefs.getBoolean("show_drive_notification", true)) {
                notificationBuilder.setContentTitle(getString(R.string.downloading_title_message));
                notificationBuilder.setContentText(event.getProgressMessage());
                notificationBuilder.setProgress(100, event.getProgressPercent(), false);

                notificationManager.notify(notificationId, notificationBuilder.build());
            }

            progressBar.setProgress(event.getProgress());
            progressMessageView.setText(event.getProgressMessage());
            statusView.setText(event.getStatus());
            // downloadCompleted is cleared by startDownload, so the first completed event of each
            // download stops the service and enables the done button.
            if (!downloadCompleted && event.isCompleted()) {
                // Completion enables Done, stops the service and switches the notification to its
                // finished title and icon.
                btnBackupDone.setEnabled(true);
                stopService(new Intent(getApplicationContext(), GoogleDownloadService.class));
                Log.d(logTag, "onMessageEvent: " + event.getProgress() + " : " + event.getProgressMessage());

                if (Prefs.getBoolean("show_drive_notification", true)) {
                    notificationBuilder.setContentTitle(getString(R.string.download_completed));
                    notificationBuilder.setContentText(event.getProgressMessage());
                    notificationBuilder.setSmallIcon(R.drawable.download_small_icon);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
                downloadCompleted = true;
            }
        }
    }
}
