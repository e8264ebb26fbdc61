/*
 * Lists apps from the app DAO, tracks which ones the user ticks, and starts a local backup, Drive
 * upload, share or uninstall for them. loadApps queries off the main thread and marks archived and
 * new apps in prepareApps. It then replaces appList and empties the selection on the main thread;
 * a broadcast and the sort dialog rerun it. Item taps and the select-all cycle change the shared
 * selectedApps list and checkAllState, which decide the header, counter text and bottom-bar
 * buttons. runBackup opens a progress sheet and starts a service whose ProgressEvents reach
 * onMessageEvent through EventBus, which writes to the views runBackup looked up.
 */
package dev.gautam.appsbackup.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.adapter.AppAdapter;
import dev.gautam.appsbackup.data.BackupConstants;
import dev.gautam.appsbackup.data.IconCache;
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.model.ProgressEvent;
import dev.gautam.appsbackup.service.AppBackupService;
import dev.gautam.appsbackup.service.GoogleUploadService;
import dev.gautam.appsbackup.service.MyAccessibilityService;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.FileUtils;
import dev.gautam.appsbackup.ui.LayoutManagerType;
import dev.gautam.appsbackup.ui.Prefs;
import dev.gautam.appsbackup.views.AccessibilityTipsFloatingView;
import dev.gautam.appsbackup.views.EmptyRecyclerView;
import dev.gautam.appsbackup.views.FontButton;
import dev.gautam.appsbackup.views.FontCheckBox;
import dev.gautam.appsbackup.views.FontTextView;
import dev.gautam.appsbackup.views.ThreeStateCheckBox;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppBackupActivity extends DriveBaseActivity implements SearchView.OnQueryTextListener, ItemClickListener {

  private static final String TAG = AppBackupActivity.class.getSimpleName();

  @Bind(R.id.toolbar)
  Toolbar toolbar;
  @Bind(R.id.cb_select_all)
  ThreeStateCheckBox cbSelectAll;
  @Bind(R.id.ib_grid)
  ImageButton ibGrid;
  @Bind(R.id.ib_sort)
  ImageButton ibSort;
  @Bind(R.id.ll_one)
  LinearLayout llOne;
  @Bind(R.id.ib_delete)
  ImageButton ibDelete;
  @Bind(R.id.ib_cancel)
  ImageButton ibCancel;
  @Bind(R.id.ll_two)
  LinearLayout llTwo;
  @Bind(R.id.view_switcher)
  ViewSwitcher viewSwitcher;
  @Bind(R.id.rv_installed_apps)
  EmptyRecyclerView rvInstalledApps;
  @Bind(R.id.tv_item_total_selected)
  FontTextView tvItemTotalSelected;
  @Bind(R.id.btn_backup_all)
  FontButton btnBackupAll;
  @Bind(R.id.btn_backup)
  FontButton btnBackup;
  @Bind(R.id.btb_send)
  FontButton btnSend;
  @Bind(R.id.btn_upload_drive)
  ImageButton btnUploadDrive;
  @Bind(R.id.ll_backup_options)
  LinearLayout llBackupOptions;
  @Bind(R.id.loader)
  ProgressBar progressLoader;
  @Bind(R.id.rl_bottom_bar)
  View mLayoutBottomSheet;
  @Bind(R.id.rl_cb)
  RelativeLayout rlCb;
  @Bind(R.id.line)
  View line;
  /**
   * layoutManager and layoutType are always replaced together by switchLayoutManager; layoutType
   * is what the grid button reads to decide which way to toggle.
   */
  protected RecyclerView.LayoutManager layoutManager;
  protected LayoutManagerType layoutType;
  public IconCache imageLoader;
  private View bottomDialogView;
  private InterstitialAd interstitialAd;
  /**
   * Reloads the list with the saved system-app and sort preferences whenever the
   * RELOAD_INSTALLED_APPS action arrives. It is registered in onCreate and unregistered in
   * onDestroy.
   */
  BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {

      if (intent != null && intent.getAction()
          .equalsIgnoreCase("android.intent.action.RELOAD_INSTALLED_APPS")) {

        timber.log.Timber.d("App List refreshed");

        try {
          loadApps(Prefs.getBoolean("show_system_apps", false),
                  Prefs.getInt(BackupConstants.SORTING_RULE_INSTALL, 5),
                  Prefs.getBoolean("SORTING_RULE_INSTALL_VALUE", false));
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }
  };
  private AppAdapter adapter;
  /**
   * Apps the user has ticked. Item clicks, select-all, the action buttons and onActivityResult all
   * share it, and clearSelection and every fresh load empty it.
   */
  private List<AppsModel> selectedApps = new ArrayList<>();
  private List<AppsModel> appList = new ArrayList<>();
  /**
   * Position in the select-all cycle: 0 none, 1 unarchived apps, 2 all apps. onCheckAllClick
   * briefly raises it to 3 before resetting it to 0.
   */
  private int checkAllState = 0;
  private int selectionCounter = 0;
  private AppBackupActivity activityRef = this;
  private BottomSheetBehavior bottomSheetBehavior;
  FontTextView tvProgressMessage, tvStatus;
  ProgressBar progressBar;
  FontButton btnBackupDone;
  LinearLayout llBackup;
  /**
   * One fixed id, so each progress update and the final message replace the same Drive
   * notification instead of stacking new ones.
   */
  int notificationId = 101;
  private NotificationManager notificationManager;
  private NotificationCompat.Builder notificationBuilder;
  private boolean completionNotified = false;
  /**
   * Tells onMessageEvent whether the running job is a local backup (true) or a Drive upload
   * (false); runBackup sets it before starting the service.
   */
  private boolean backupMode = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_backup);

    // Must run after setContentView and before anything touches the bound fields, which stay null
    // until this call fills them.
    ButterKnife.bind(this);

    setSupportActionBar(toolbar);

    MobileAds.initialize(this, getString(R.string.admob_app_id));

    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
    }

    imageLoader = new IconCache(this, true, false);

    bottomSheetBehavior = BottomSheetBehavior.from(mLayoutBottomSheet);

    // Starts expanded; scrolling and selection changes later move it between expanded and
    // collapsed.
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    final Animation slideIn = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
    final Animation slideOut = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

    viewSwitcher.setInAnimation(slideIn);
    viewSwitcher.setOutAnimation(slideOut);

    // Builds the adapter before loadApps runs, because loadApps' onNext feeds the adapter.
    setupRecyclerView();

    try {
      loadApps(Prefs.getBoolean("show_system_apps", false),
              Prefs.getInt(BackupConstants.SORTING_RULE_INSTALL, 5),
              Prefs.getBoolean("SORTING_RULE_INSTALL_VALUE", false));
    } catch (SQLException e) {
      e.printStackTrace();
    }

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.intent.action.RELOAD_INSTALLED_APPS");

    registerReceiver(receiver, intentFilter);

    try {
      // Inflated once with its ad bound and reused by every showBottomDialog call; if inflation
      // throws, bottomDialogView stays null.
      bottomDialogView =
              LayoutInflater.from(AppBackupActivity.this).inflate(R.layout.layout_bottom_dialog, null);
      dev.gautam.appsbackup.data.AppUtils.bindAdView(bottomDialogView);
    } catch (InflateException e) {
      // ignored
    }

    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.app_backup_back));
    // Reloading on close keeps a fresh ad ready for the next back press.
    interstitialAd.setAdListener(new AdListener() {
      @Override public void onAdClosed() {
        loadInterstitialAd();
      }
    });
    loadInterstitialAd();
  }

  /**
   * For register EventBus Subscriber
   */
  @Override public void onStart() {
    super.onStart();
    // onStart runs on each return to the foreground, while unregister happens only in onDestroy.
    // The isRegistered check prevents a second register call, which EventBus rejects.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  private void setupRecyclerView() {
    adapter = new AppAdapter(appList, "APP_TYPE", activityRef);
    rvInstalledApps.setAdapter(adapter);
    rvInstalledApps.setHasFixedSize(true);

    // A stored 0 means linear and any other value means grid. switchLayoutManager, called below,
    // rebuilds the manager anyway and rewrites this preference.
    int layoutManagerType = Prefs.getInt("INSTALL_LAYOUT_MANAGER_TYPE", 0);

    if (layoutManagerType == 0) {
      layoutManager = new LinearLayoutManager(this);
      layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
    } else {
      layoutManager = new GridLayoutManager(this, 4);
      layoutType = LayoutManagerType.GRID_LAYOUT_MANAGER;
    }

    switchLayoutManager(layoutType);
    adapter.setListener(this);

    // With change animations off, the notifyItemChanged call after each tap redraws the row in
    // place instead of cross-fading it.
    if (rvInstalledApps.getItemAnimator() instanceof SimpleItemAnimator) {
      ((SimpleItemAnimator) rvInstalledApps.getItemAnimator()).setSupportsChangeAnimations(false);
    }
    OverScrollDecoratorHelper.setUpOverScroll(rvInstalledApps, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    // Collapse the bottom bar while scrolling down, expand it while scrolling up
    rvInstalledApps.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (dy < 0
                && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
      }
    });
  }

  /**
   * Fills appList from the DAO off the main thread. prepareApps runs as an Rx filter on the
   * computation thread and drops null or empty results, so an empty result never reaches onNext
   * and the adapter keeps its previous list. Completion and error both store the current time
   * under INSTALL_APK_LAST_MODIFIED_TIME, which prepareApps compares against on the next load.
   * Every shown caller catches the SQLException and only prints it.
   */
  private void loadApps(final boolean showSystemApps, int sortingRule, boolean isASCSorting)
          throws SQLException {

    progressLoader.setVisibility(View.VISIBLE);
    getDbInitializer().getAppModelDao()
            .getAllApps(showSystemApps, true, sortingRule, isASCSorting)
            .subscribeOn(Schedulers.computation())
            .filter(this::prepareApps)
            .observeOn(AndroidSchedulers.mainThread())
            .cache()
            .subscribe(new rx.Observer<List<AppsModel>>() {
              @Override
              public void onCompleted() {
                progressLoader.setVisibility(View.GONE);
                Prefs.putLong("INSTALL_APK_LAST_MODIFIED_TIME",
                        System.currentTimeMillis());
              }

              @Override
              public void onError(Throwable e) {
                progressLoader.setVisibility(View.GONE);

                Prefs.putLong("INSTALL_APK_LAST_MODIFIED_TIME",
                        System.currentTimeMillis());
              }

              @Override
              public void onNext(List<AppsModel> appsModels) {

                // Each emission replaces the list wholesale and empties selectedApps, so the
                // counter is reset to show no selection and Backup All shows the new app count.
                adapter.clear();
                Log.d(TAG, "onNext: " + appsModels.size());
                appList.clear();
                appList.addAll(appsModels);

                adapter.setApps(appList);

                selectedApps.clear();

                if (selectedApps == null || selectedApps.isEmpty()) {

                  tvItemTotalSelected.setText(R.string.no_item_selected);

                  btnBackupAll.setText(String.format(Locale.getDefault(),
                          getString(R.string.backup_all_unarchive_apk), adapter.getApps().size()));
                }
              }
            });
  }

  // Flags archived apps and marks apps modified today as new
  Boolean prepareApps(List apps) {

    if (apps != null && !apps.isEmpty()) {

      for (AppsModel model : (List<AppsModel>) apps) {

        // One DAO query per app, on the computation thread; a failed query leaves the app marked
        // as not archived.
        boolean isArchived = false;
        try {
          isArchived = getDbInitializer().getAppModelDao()
                  .isArchived(model.getPackageName(), model.getVersionCode());
        } catch (SQLException e) {
          e.printStackTrace();
        }

        // An app can be new only if its formatted modification date equals today's. If the last
        // recorded load was more than 93600000 ms ago (or none was recorded, since the default is
        // 0), such an app is new outright; otherwise it must have been modified after that load.
        // Example: last load at 09:00 today and app modified at 10:00 today gives 10:00 > 09:00,
        // so it is new; modified at 08:00, it is not.
        if (AppUtils.formatDate(model.getLast_modified())
                .equalsIgnoreCase(AppUtils.formatDate(new Date().getTime()))) {

          if (System.currentTimeMillis() - Prefs.getLong(
                  "INSTALL_APK_LAST_MODIFIED_TIME", 0L) > 93600000L) {
            model.setNewApk(true);
          } else if (model.getLast_modified() > Prefs.getLong(
                  "INSTALL_APK_LAST_MODIFIED_TIME", 0L)) {
            model.setNewApk(true);
          } else {
            model.setNewApk(false);
          }
        } else {
          model.setNewApk(false);
        }

        model.setArchived(isArchived);
      }
    }

    // The return value is the Rx filter's verdict: false for null or empty input stops onNext from
    // running.
    return apps != null && !apps.isEmpty();
  }

  @Override public void onItemClick(View view, int position) {

    // Toggles according to the row checkbox's current state rather than the model's. It then
    // mirrors the result into the model and selectedApps, and refreshes the header, counter,
    // select-all box and bottom bar for the new count.
    if (adapter.getApps() != null && !adapter.getApps().isEmpty()) {

      FontCheckBox appCheckbox = (FontCheckBox) view.findViewById(R.id.cb_select_app);
      AppsModel model = adapter.getApps().get(position);

      if (appCheckbox.isChecked()) {
        appCheckbox.setCheckedWithStyle(false, "Green");

        model.setChecked(false);
        selectedApps.remove(model);
      } else {
        appCheckbox.setCheckedWithStyle(true, "Green");

        model.setChecked(true);
        selectedApps.add(model);
      }

      if (selectedApps.size() > 0) {

        tvItemTotalSelected.setText(
                String.format(Locale.getDefault(), getString(R.string.select_apps), selectedApps.size(),
                        getResources().getQuantityString(R.plurals.total_dabba, selectedApps.size()),
                        AppUtils.formatAppsSize(selectedApps)));

        if (viewSwitcher.getCurrentView() != llTwo) {
          viewSwitcher.showNext();
        }

        // The select-all box shows checked only when every listed app is selected, for example 12
        // of 12; 11 of 12 unchecks it.
        if (selectedApps.size() == adapter.getApps().size()) {
          cbSelectAll.setChecked(true);
        } else {
          cbSelectAll.setChecked(false);
        }

        // Expand Bottom Drawer when item selected
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        btnBackupAll.setVisibility(View.GONE);
        llBackupOptions.setVisibility(View.VISIBLE);

      } else {

        tvItemTotalSelected.setText(R.string.no_item_selected);
        if (viewSwitcher.getCurrentView() != llOne) {
          viewSwitcher.showPrevious();
        }

        btnBackupAll.setVisibility(View.VISIBLE);

        llBackupOptions.setVisibility(View.GONE);
      }

      // Only this row is rebound.
      adapter.notifyItemChanged(position);
    } else {

      Toast.makeText(this, "No item to select", Toast.LENGTH_SHORT).show();
    }
  }

  @Override public void onItemLongClick(View view, int position) {

    if (adapter.getApps() != null && !adapter.getApps().isEmpty()) {

      // Opens a detail dialog for the long-pressed app. bindDetailDialog wires the dialog's action
      // rows, and each of them dismisses this same dialog.
      AppsModel model = adapter.getApps().get(position);
      View dialogView =
              LayoutInflater.from(AppBackupActivity.this).inflate(R.layout.layout_dialog_apkinfo_detail, null);

      final MaterialDialog dialog =
              new MaterialDialog.Builder(AppBackupActivity.this).customView(dialogView, true)
                      .cancelable(true)
                      .positiveText(R.string.dismiss)
                      .onPositive(AppBackupActivity::dismissDialog)
                      .build();

      bindDetailDialog(dialogView, model, dialog);

      dialog.show();
    } else {

      Toast.makeText(AppBackupActivity.this, "No item to select", Toast.LENGTH_SHORT).show();
    }
  }

  static void dismissDialog(MaterialDialog dialog, DialogAction which) {
    dialog.dismiss();
  }

  @OnClick(R.id.cb_select_all) void onCheckAllClick() {

    // Trace with 10 apps, 3 of them archived. The first click selects the 7 unarchived apps (state
    // 1), the second selects all 10 (state 2), and the third raises the state to 3, which lands in
    // the else branch, clears everything and resets to 0. With none archived, the first click
    // already covers all 10, so the state jumps to 2 and the next click clears. Apps selected
    // before state 1 stay selected, archived ones included.
    if (adapter.getApps() != null && !adapter.getApps().isEmpty()) {

      // Cycles through: 1 = unarchived apps, 2 = all apps, otherwise none
      checkAllState++;

      if (checkAllState == 1) {

        for (AppsModel app : adapter.getApps()) {
          if (!app.isArchived() && !selectedApps.contains(app)) {
            app.setChecked(true);
            selectedApps.add(app);
          }
        }

        // When state 1 picked nothing because every app is archived, neither branch runs and the
        // box keeps its previous style; the next click moves to state 2 and selects all.
        if (!selectedApps.isEmpty() && selectedApps.size() == adapter.getApps().size()) {
          checkAllState = 2;
          cbSelectAll.setStateWithStyle(checkAllState, "Green");
        } else if (!selectedApps.isEmpty()) {
          cbSelectAll.setStateWithStyle(checkAllState, "Green");
        }
      } else if (checkAllState == 2) {

        // Cleared first so apps already picked in state 1 are not added a second time.
        selectedApps.clear();

        for (AppsModel model : adapter.getApps()) {

          model.setChecked(true);
          selectedApps.add(model);
        }

        cbSelectAll.setStateWithStyle(2, "Green");
      } else {

        checkAllState = 0;
        for (AppsModel model : adapter.getApps()) {

          model.setChecked(false);
        }
        selectedApps.clear();

        cbSelectAll.setStateWithStyle(checkAllState, "Green");
      }

      if (selectedApps.size() > 0) {

        tvItemTotalSelected.setText(
                String.format(Locale.getDefault(), getString(R.string.select_apps), selectedApps.size(),
                        getResources().getQuantityString(R.plurals.total_dabba, selectedApps.size()),
                        AppUtils.formatAppsSize(selectedApps)));

        if (viewSwitcher.getCurrentView() != llTwo) {
          viewSwitcher.showNext();
        }

        btnBackupAll.setVisibility(View.GONE);

        llBackupOptions.setVisibility(View.VISIBLE);

        // Expand Bottom Drawer when item selected
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
      } else {

        tvItemTotalSelected.setText(R.string.no_item_selected);
        if (viewSwitcher.getCurrentView() != llOne) {
          viewSwitcher.showPrevious();
        }

        btnBackupAll.setVisibility(View.VISIBLE);

        llBackupOptions.setVisibility(View.GONE);
      }

      // Any row may have changed, so the whole range is rebound.
      adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    } else {

      Toast.makeText(AppBackupActivity.this, "No item to select", Toast.LENGTH_SHORT).show();
    }
  }

  @OnClick({
          R.id.ib_grid, R.id.ib_delete, R.id.ib_cancel, R.id.ib_sort, R.id.btn_backup_all,
          R.id.btn_backup, R.id.btb_send, R.id.btn_upload_drive
  }) public void onViewsClick(View view) {
    switch (view.getId()) {
      case R.id.ib_grid:

        // Set the Layout Manager to the one selected by user
        if (layoutType == LayoutManagerType.GRID_LAYOUT_MANAGER) {
          switchLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
        } else {
          switchLayoutManager(LayoutManagerType.GRID_LAYOUT_MANAGER);
        }

        break;

      case R.id.ib_delete:

        // Uninstall action
        if (!selectedApps.isEmpty()) {
          showAccessibilityWarning(selectedApps);
        }

        break;

      case R.id.ib_cancel:

        clearSelection();

        break;

      case R.id.ib_sort:

        showSortDialog();

        break;

      case R.id.btn_backup_all:

        if (adapter.getApps().isEmpty()) {

          Toast.makeText(AppBackupActivity.this, "Please select app for backup", Toast.LENGTH_SHORT)
                  .show();
        } else {

          // Collects every unarchived app in the adapter's list, regardless of the selection, and
          // asks for confirmation before runBackup.
          List<AppsModel> toBackup = new ArrayList<>();
          for (AppsModel model : adapter.getApps()) {

            if (!model.isArchived()) {

              toBackup.add(model);
            }
          }

          if (toBackup != null && !toBackup.isEmpty()) {

            confirmBackup(toBackup);
          } else {

            Toast.makeText(AppBackupActivity.this, "All apps are already archived", Toast.LENGTH_SHORT)
                    .show();
          }
        }

        break;

      case R.id.btn_backup:

        if (selectedApps.isEmpty()) {

          Toast.makeText(AppBackupActivity.this, "Please select app for backup", Toast.LENGTH_SHORT)
                  .show();
        } else {

          runBackup(true, selectedApps);
        }

        break;

      case R.id.btb_send:

        if (selectedApps.isEmpty()) {

          Toast.makeText(AppBackupActivity.this, "Please select app to share", Toast.LENGTH_SHORT)
                  .show();
        } else {

          // Each selected app's path becomes a File. With more than 100 files, the share_limit
          // message shows and nothing is shared.
          ArrayList<File> filesToShare = new ArrayList<>();
          for (AppsModel model : selectedApps) {

            File file = new File(model.getPath());

            filesToShare.add(file);
          }

          if (filesToShare.size() > 100) {
            Toast.makeText(AppBackupActivity.this, getResources().getString(R.string.share_limit),
                    Toast.LENGTH_SHORT).show();
          } else {
            FileUtils.shareFiles(filesToShare, AppBackupActivity.this);
          }
        }

        break;

      case R.id.btn_upload_drive:

        if (selectedApps.isEmpty()) {

          Toast.makeText(AppBackupActivity.this, "Please select app for backup", Toast.LENGTH_SHORT)
                  .show();
        } else {

          // Without a stored APPS_FOLDER_DRIVE_ID the google_not_login message shows. With one, a
          // network connection is also required before confirmDriveUpload runs.
          if (!TextUtils.isEmpty(Prefs.getString("APPS_FOLDER_DRIVE_ID", ""))) {

            if (dev.gautam.appsbackup.data.AppUtils.isNetworkConnected(this)) {
              confirmDriveUpload(selectedApps);
            } else {
              Toast.makeText(this, R.string.internet_not_connected, Toast.LENGTH_SHORT).show();
            }
          } else {
            Toast.makeText(this, R.string.google_not_login, Toast.LENGTH_SHORT).show();
          }
        }

        break;
    }
  }

  private void clearSelection() {
    // Resets every piece of selection state together: the list, the select-all cycle, each model's
    // checked flag, the header switcher, the counter text and the bottom-bar buttons. The cancel
    // button uses it, and so does Done after a backup.
    selectedApps.clear();
    checkAllState = 0;

    btnBackupAll.setVisibility(View.VISIBLE);

    llBackupOptions.setVisibility(View.GONE);
    cbSelectAll.setStateWithStyle(0, "Green");
    for (AppsModel model : adapter.getApps()) {

      model.setChecked(false);

    }

    if (viewSwitcher.getCurrentView() != llOne) {
      viewSwitcher.showPrevious();
    }

    tvItemTotalSelected.setText(R.string.no_item_selected);

    adapter.notifyDataSetChanged();
  }

  private void showSortDialog() {

    // Tapping a choice writes the sort preferences at once through applySortRule, and OK reloads
    // with them. Cancel dismisses without restoring the old choice, so the tapped rule stays
    // stored and the next load uses it. The preselected item is the stored rule, default 5.
    final String[] items = getResources().getStringArray(R.array.sort_list);
    AlertDialog.Builder builder = new AlertDialog.Builder(AppBackupActivity.this);
    builder.setTitle(getString(R.string.sort_list_dialog_title));
    builder.setCancelable(true);
    builder.setSingleChoiceItems(items, Prefs.getInt(BackupConstants.SORTING_RULE_INSTALL, 5),
            AppBackupActivity::applySortRule);

    builder.setPositiveButton(getString(R.string.ok), null);
    builder.setNegativeButton(getString(R.string.upper_cancel), AppBackupActivity::onDismissClick);

    AlertDialog alertDialog = builder.create();
    alertDialog.show();

    // Override doesn't dismiss the dialog
    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    // Set only after show(), since getButton has no button before the dialog is shown;
    // reloadAppList dismisses the dialog itself.
    positiveButton.setOnClickListener(v -> reloadAppList(alertDialog, v));
  }

  static void applySortRule(DialogInterface dialog, int which) {

    // Stores the tapped index as the sort rule. Even indices (0, 2, 4) set
    // SORTING_RULE_INSTALL_VALUE true and odd ones (1, 3, 5) set it false; loadApps receives that
    // flag as isASCSorting. An index outside 0 to 5 writes nothing.
    switch (which) {
      case 0:
        Prefs.putInt(BackupConstants.SORTING_RULE_INSTALL, which);
        Prefs.putBoolean("SORTING_RULE_INSTALL_VALUE", true);
        break;

      case 1:
        Prefs.putInt(BackupConstants.SORTING_RULE_INSTALL, which);
        Prefs.putBoolean("SORTING_RULE_INSTALL_VALUE", false);
        break;

      case 2:
        Prefs.putInt(BackupConstants.SORTING_RULE_INSTALL, which);
        Prefs.putBoolean("SORTING_RULE_INSTALL_VALUE", true);
        break;

      case 3:
        Prefs.putInt(BackupConstants.SORTING_RULE_INSTALL, which);
        Prefs.putBoolean("SORTING_RULE_INSTALL_VALUE", false);
        break;

      case 4:
        Prefs.putInt(BackupConstants.SORTING_RULE_INSTALL, which);
        Prefs.putBoolean("SORTING_RULE_INSTALL_VALUE", true);
        break;

      case 5:
        Prefs.putInt(BackupConstants.SORTING_RULE_INSTALL, which);
        Prefs.putBoolean("SORTING_RULE_INSTALL_VALUE", false);
        break;

      default:
        break;
    }
  }

  static void onDismissClick(DialogInterface dialog, int which) {

    dialog.dismiss();
  }

  void reloadAppList(AlertDialog dialog, View view) {

    // Reads back what applySortRule stored and reloads; a failing DAO call is only printed, and
    // the dialog still closes.
    int sortingRule = Prefs.getInt(BackupConstants.SORTING_RULE_INSTALL, 5);
    boolean isASCSorting = Prefs.getBoolean("SORTING_RULE_INSTALL_VALUE", false);
    try {
      loadApps(Prefs.getBoolean("show_system_apps", false), sortingRule, isASCSorting);
    } catch (SQLException e) {
      e.printStackTrace();
    }

    dialog.dismiss();
  }

  private void showAccessibilityWarning(final List<AppsModel> apps) {

    // Confirms uninstalling the given apps, and Yes takes one of three paths. If the
    // ACCESSIBILITY_PERMISSION preference is on and MyAccessibilityService is enabled, or the
    // preference is off, each package goes straight to uninstallPackage. If the preference is on
    // but the service is disabled, a floating tip may appear and accessibility settings open with
    // request code 1000, and onActivityResult runs the uninstalls on return.
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(AppBackupActivity.this);

    alertDialog.setTitle(R.string.warning);

    final View dialogView = LayoutInflater.from(alertDialog.getContext())
            .inflate(R.layout.accessibility_tips_dialog_layout, null);
    // Setting the view of the builder to our custom view that we already inflated
    alertDialog.setView(dialogView);

    final AppCompatCheckBox tipCheckBox = (AppCompatCheckBox) dialogView.findViewById(R.id.cb_tip);
    FontTextView dialogMessage = (FontTextView) dialogView.findViewById(R.id.tv_dialog_message);
    final FontTextView tipMessage = (FontTextView) dialogView.findViewById(R.id.tv_tip_message);

    // Saves the box's state on every click, before Yes or Cancel, so the choice persists even when
    // the dialog is cancelled.
    tipCheckBox.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (tipCheckBox.isChecked()) {
          tipCheckBox.setChecked(true);
        } else {
          tipCheckBox.setChecked(false);
        }

        Prefs.putBoolean("ACCESSIBILITY_PERMISSION", tipCheckBox.isChecked());
      }
    });

    dialogMessage.setText(String.format(Locale.getDefault(), getString(R.string.ask_if_uninstall), apps.size()));

    final boolean accessibilityEnabled =
            AppUtils.isAccessibilityServiceEnabled(this, MyAccessibilityService.class);

    // With the service already on, the box is hidden and the stored preference is left unchanged.
    if (accessibilityEnabled) {
      tipCheckBox.setVisibility(View.GONE);
      tipMessage.setText(R.string.has_set_on_tips);
    } else {
      tipCheckBox.setVisibility(View.VISIBLE);
      tipMessage.setText(R.string.accessibility_uninstall);
    }

    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

      @Override public void onClick(DialogInterface dialog, int which) {
        if (Prefs.getBoolean("ACCESSIBILITY_PERMISSION", false)
                && accessibilityEnabled) {
          if (!apps.isEmpty()) {
            for (AppsModel model : apps) {
              AppUtils.uninstallPackage(AppBackupActivity.this, model.getPackageName());
            }
          }
        } else if (Prefs.getBoolean("ACCESSIBILITY_PERMISSION", false)
                && !accessibilityEnabled) {

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The floating tip is only shown when drawing over other apps is allowed
            if (Settings.canDrawOverlays(getApplicationContext())) {
              showAccessibilityTip();
            }
          } else {
            showAccessibilityTip();
          }
          // Opened whether or not the tip could be shown; onActivityResult matches request code
          // 1000.
          startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
                  1000);
        } else {
          if (!apps.isEmpty()) {
            for (AppsModel model : apps) {
              AppUtils.uninstallPackage(AppBackupActivity.this, model.getPackageName());
            }
          }
        }
        dialog.dismiss();
      }
    });

    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    alertDialog.show();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {

      case 1000:

        // Runs on return from accessibility settings whatever the resultCode and uninstalls
        // selectedApps. The delete button passes that same list to showAccessibilityWarning.
        if (!selectedApps.isEmpty()) {
          for (AppsModel model : selectedApps) {
            AppUtils.uninstallPackage(AppBackupActivity.this, model.getPackageName());
          }
        }

        break;
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Balances registerReceiver from onCreate and the EventBus register from onStart.
    if (receiver != null) {
      unregisterReceiver(receiver);
    }
    EventBus.getDefault().unregister(this);
  }

  private void bindDetailDialog(View view, final AppsModel model,
                                final MaterialDialog dialog) {

    ImageView ivAppIcon = ButterKnife.findById(view, R.id.iv_app_icon);
    FontTextView tvAppName = ButterKnife.findById(view, R.id.tv_app_name);
    FontTextView tvVersionName = ButterKnife.findById(view, R.id.tv_version_name);
    FontTextView tvAppSize = ButterKnife.findById(view, R.id.tv_app_size);
    FontTextView tvInstalledDate = ButterKnife.findById(view, R.id.tv_installed_date);
    FontTextView tvPkgName = ButterKnife.findById(view, R.id.tv_pkg_name);
    FontTextView tvAppFilePath = ButterKnife.findById(view, R.id.tv_app_file_path);
    FontCheckBox cbAutoBackup = ButterKnife.findById(view, R.id.cb_auto_backup);
    RelativeLayout llLaunch = ButterKnife.findById(view, R.id.ll_launch);
    RelativeLayout llAppInfo = ButterKnife.findById(view, R.id.ll_app_info);
    RelativeLayout llSearchApp = ButterKnife.findById(view, R.id.ll_search_app);
    RelativeLayout llUninstall = ButterKnife.findById(view, R.id.ll_uninstall);

    // Fills the dialog from the model. The four action rows each call an AppUtils helper with the
    // package name and then dismiss the dialog; the auto-backup box leaves it open.
    cbAutoBackup.setCheckedWithStyle(model.isAutoBackup(), "Green");

    imageLoader.loadIcon(ivAppIcon, model.getPath(), null);
    tvAppFilePath.setText(String.format(Locale.getDefault(), getString(R.string.path), model.getPath()));
    tvAppName.setText(model.getAppName());
    tvAppSize.setText(String.format(Locale.getDefault(), getString(R.string.size_info),
            AppUtils.formatSize(model.getSize())));
    tvVersionName.setText(String.format(Locale.getDefault(), "V%s", model.getVersionName()));
    tvInstalledDate.setText(String.format(Locale.getDefault(), getString(R.string.date),
            AppUtils.formatDate(model.getLast_modified())));
    tvPkgName.setText(String.format(Locale.getDefault(), getString(R.string.pkg_name), model.getPackageName()));

    llLaunch.setOnClickListener(v -> launchApp(model, dialog, v));
    llAppInfo.setOnClickListener(v -> openAppSettings(model, dialog, v));
    llSearchApp.setOnClickListener(v -> openStorePage(model, dialog, v));
    llUninstall.setOnClickListener(v -> uninstallApp(model, dialog, v));
    cbAutoBackup.setOnClickListener(v -> setAutoBackup(cbAutoBackup, model, v));
  }

  final void launchApp(AppsModel model, final MaterialDialog dialog,
                        View v) {
    AppUtils.launchApp(this, model.getPackageName());
    dialog.dismiss();
  }

  final void openAppSettings(AppsModel model, final MaterialDialog dialog,
                           View v) {
    AppUtils.openAppSettings(this, model.getPackageName());
    dialog.dismiss();
  }

  final void openStorePage(AppsModel model, final MaterialDialog dialog,
                          View v) {
    AppUtils.openMarketPage(this, model.getPackageName());
    dialog.dismiss();
  }

  void uninstallApp(AppsModel model, final MaterialDialog dialog,
                             View v) {
    AppUtils.uninstallPackage(this, model.getPackageName());
    dialog.dismiss();
  }

  void setAutoBackup(FontCheckBox cbAutoBackup, AppsModel model, View view) {

    if (cbAutoBackup.isChecked()) {
      cbAutoBackup.setCheckedWithStyle(true, "Green");
    } else {
      cbAutoBackup.setCheckedWithStyle(false, "Green");
    }

    // Takes the box's state after the click as the new value and writes it through the DAO. On an
    // SQLException the error is only printed, and the model and box keep the new value.
    model.setAutoBackup(cbAutoBackup.isChecked());

    try {
      getDbInitializer().getAppModelDao().updateAutoBackup(model);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The toolbar's up arrow goes through onBackPressed, so it also passes through the
      // interstitial ad step.
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Set RecyclerView's LayoutManager to the one given.
   *
   * @param layoutManagerType Type of layout manager to switch to.
   */
  public void switchLayoutManager(LayoutManagerType layoutManagerType) {

    // Keeps the scroll position across the switch. The first visible position is read from the
    // current manager and scrolled to on the new one; the cast holds for both kinds because
    // GridLayoutManager extends LinearLayoutManager. When no manager is set yet, position 0 is
    // used.
    int firstVisibleItemIndex = 0;
    if (rvInstalledApps.getLayoutManager() != null) {
      // Get the first visible item
      firstVisibleItemIndex = ((LinearLayoutManager) rvInstalledApps.getLayoutManager()).findFirstVisibleItemPosition();
    }

    switch (layoutManagerType) {
      case GRID_LAYOUT_MANAGER:
        layoutManager = new GridLayoutManager(this, 4);
        layoutType = LayoutManagerType.GRID_LAYOUT_MANAGER;
        adapter.setLayoutType(1);
        // Saved so setupRecyclerView reopens in the same mode; the button icon shows the mode a
        // tap would switch to.
        Prefs.putInt("INSTALL_LAYOUT_MANAGER_TYPE", 1);
        ibGrid.setImageResource(R.drawable.ic_view_list);
        break;
      case LINEAR_LAYOUT_MANAGER:
        layoutManager = new LinearLayoutManager(this);
        layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        Prefs.putInt("INSTALL_LAYOUT_MANAGER_TYPE", 0);
        adapter.setLayoutType(0);
        ibGrid.setImageResource(R.drawable.ic_view_grid);
        break;
      default:
        // This branch only replaces the manager; the adapter's layout type, the preference and the
        // icon stay as they were.
        layoutManager = new LinearLayoutManager(this);
        layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
    }

    rvInstalledApps.setLayoutManager(layoutManager);
    rvInstalledApps.scrollToPosition(firstVisibleItemIndex);
  }

  private void showAccessibilityTip() {
    // Adds a tip window above other apps and fades it in over 600 ms. After 6000 ms it fades out
    // over another 600 ms and is removed from the WindowManager. FLAG_NOT_FOCUSABLE keeps the
    // window from taking key input.
    final AccessibilityTipsFloatingView tipView =
            new AccessibilityTipsFloatingView(this, AccessibilityTipsFloatingView.STATE_ON);
    final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

    final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);
    params.gravity = Gravity.TOP | Gravity.CENTER;
    params.x = 0;
    // Offset in pixels down from the top edge, centred horizontally.
    params.y = 60;
    windowManager.addView(tipView, params);

    ObjectAnimator anim = ObjectAnimator.ofFloat(tipView, "alpha", 0f, 1f);
    anim.setDuration(600);
    final AnimatorSet animSet = new AnimatorSet();
    animSet.play(anim);
    animSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        tipView.setVisibility(View.VISIBLE);
      }
    });
    animSet.start();

    // new Handler() binds to the current thread's looper; this runs from a dialog click on the
    // main thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(tipView, "alpha", 1f, 0f);
        anim.setDuration(600);
        final AnimatorSet fadeOutSet = new AnimatorSet();
        fadeOutSet.play(anim);
        fadeOutSet.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            tipView.setVisibility(View.GONE);
            windowManager.removeView(tipView);
          }
        });
        fadeOutSet.start();
      }
    }, 6000L);
  }

  private void confirmDriveUpload(final List<AppsModel> apps) {

    new MaterialDialog.Builder(AppBackupActivity.this).title(R.string.upload_google_drive)
            .content(
                    String.format(Locale.getDefault(), getString(R.string.upload_google_drive_msg), apps.size()))
            .positiveText(R.string.yes)
            .negativeText(R.string.cancel)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                // The folder id is checked again at confirm time; if it has been cleared since the
                // button press, Yes only closes the dialog.
                if (!TextUtils.isEmpty(Prefs.getString("APPS_FOLDER_DRIVE_ID", ""))) {
                  runBackup(false, apps);
                }
              }
            })
            .onNegative(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
              }
            })
            .build()
            .show();
  }

  private void confirmBackup(final List<AppsModel> apps) {

    new MaterialDialog.Builder(AppBackupActivity.this).title(R.string.backup_confirm)
            .content(
                    String.format(Locale.getDefault(), getString(R.string.backup_msg), apps.size()))
            .positiveText(R.string.yes)
            .negativeText(R.string.cancel)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();

                // Yes starts a local backup of exactly the list that was confirmed.
                runBackup(true, apps);
              }
            })
            .onNegative(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
              }
            })
            .build()
            .show();
  }

  private void showBottomDialog() {

    final BottomSheetDialog dialog = new BottomSheetDialog(AppBackupActivity.this);
    // bottomDialogView is one view reused by every call, and a view can have only one parent. Both
    // the close button and the dismiss listener therefore detach it from the old dialog before the
    // next call's setContentView.
    dialog.setContentView(bottomDialogView);
    dialog.show();

    View closeView = bottomDialogView.findViewById(R.id.ib_close);
    closeView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        dialog.dismiss();
        if (bottomDialogView != null) {
          ViewGroup vg = (ViewGroup) bottomDialogView.getParent();
          if (vg != null) {
            vg.removeView(bottomDialogView);
          }
        }
      }
    });

    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialogInterface) {
        if (bottomDialogView != null) {
          ViewGroup vg = (ViewGroup) bottomDialogView.getParent();
          if (vg != null) {
            vg.removeView(bottomDialogView);
          }
        }
      }
    });
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.app_search_menu, menu);
    SearchView searchView =
            (SearchView) menu.findItem(R.id.action_search).getActionView();
    // Every keystroke then reaches onQueryTextChange.
    searchView.setOnQueryTextListener(this);

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Submitting does nothing; filtering follows each text change in onQueryTextChange.
   */
  @Override public boolean onQueryTextSubmit(String query) {
    return false;
  }

  private List<AppsModel> filterApps(List<AppsModel> appList, String query) {
    // Case-insensitive substring match, first on the app name and then on the package name,
    // lowercased with the default locale. An empty query matches every app, since every string
    // contains "". Example: "cam" matches an app named "Camera".
    query = query.toLowerCase();

    final List<AppsModel> filteredAppList = new ArrayList<>();
    for (AppsModel model : appList) {
      final String appName = model.getAppName().toLowerCase();
      if (appName.contains(query)) {
        filteredAppList.add(model);
      } else {
        final String appPkgName = model.getPackageName().toLowerCase();
        if (appPkgName.contains(query)) {
          filteredAppList.add(model);
        }
      }
    }
    return filteredAppList;
  }

  @Override public boolean onQueryTextChange(String newText) {
    // Filters the full appList rather than the adapter's current list, so deleting characters
    // widens the result again.
    final List<AppsModel> filteredAppList = filterApps(appList, newText);
    adapter.updateApps(filteredAppList);
    rvInstalledApps.scrollToPosition(0);
    adapter.notifyDataSetChanged();

    // false lets the SearchView also run its default handling.
    return false;
  }

  private void runBackup(final boolean backupMode, final List<AppsModel> apps) {

    // Shows a non-cancellable progress sheet and starts AppBackupService (local) or
    // GoogleUploadService (Drive) with the apps as a parcelable list. The service starts from the
    // sheet's OnShowListener, which Dialog posts to run after show() returns. The progress views
    // looked up just below are therefore assigned before that listener sets the bar's range.
    // Within this class, the Done button is the only way to close the sheet.
    View view = LayoutInflater.from(this).inflate(R.layout.app_backup_bottom_sheet, null);
    final BottomSheetDialog dialog = new BottomSheetDialog(this);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.setContentView(view);

    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override public void onShow(DialogInterface dialogInterface) {
        progressBar.setProgress(0);
        // A local backup posts percent; a Drive upload posts bytes.
        progressBar.setMax(backupMode ? 100 : (int)AppUtils.totalAppsSize(apps));
        if (backupMode) {
          AppBackupActivity.this.backupMode = true;
          Intent intent = new Intent(AppBackupActivity.this, AppBackupService.class);
          // The raw cast holds because both callers pass an ArrayList: selectedApps or the
          // toBackup list.
          intent.putParcelableArrayListExtra("APP_LIST_EXTRA", (ArrayList) apps);
          startService(intent);
        } else {
          AppBackupActivity.this.backupMode = false;
          completionNotified = false;
          if (Prefs.getBoolean("show_drive_notification", true)) {
            notificationManager =
                    (NotificationManager) AppBackupActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(AppBackupActivity.this);
            notificationBuilder.setContentTitle(getString(R.string.uploading_start_message))
                    .setLargeIcon(AppUtils.getLargeIconDrawable(AppBackupActivity.this).getBitmap())
                    .setAutoCancel(true)
                    .setSmallIcon(android.R.drawable.stat_sys_upload);
            // Indeterminate until the first ProgressEvent supplies a percentage.
            notificationBuilder.setProgress(100, 0, true);
            notificationManager.notify(notificationId, notificationBuilder.build());
          }

          Intent intent = new Intent(AppBackupActivity.this, GoogleUploadService.class);
          intent.putParcelableArrayListExtra("APP_LIST_EXTRA", (ArrayList) apps);
          startService(intent);
        }
      }
    });

    dialog.show();

    // onMessageEvent updates these fields, and each runBackup call points them at its new sheet.
    tvProgressMessage = ButterKnife.findById(dialog, R.id.tv_progress_message);
    tvStatus = ButterKnife.findById(dialog, R.id.tv_status);
    progressBar = ButterKnife.findById(dialog, R.id.progress_bar);
    btnBackupDone = ButterKnife.findById(dialog, R.id.btn_backup_done);
    llBackup = ButterKnife.findById(dialog, R.id.ll_backup);

    btnBackupDone.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        clearSelection();
        // Done clears the selection and, only with a network connection, follows with the bottom
        // dialog carrying the ad.
        if (dev.gautam.appsbackup.data.AppUtils.isNetworkConnected(AppBackupActivity.this)) {
          showBottomDialog();
        }

        if (view != null) {
          ViewGroup vg = (ViewGroup) view.getParent();
          if (vg != null) {
            vg.removeView(view);
          }
        }
      }
    });

    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialogInterface) {
        if (view != null) {
          ViewGroup vg = (ViewGroup) view.getParent();
          if (vg != null) {
            vg.removeView(view);
          }
        }
      }
    });
  }

  /**
   * Delivered on the main thread, from the first onStart until onDestroy. Incomplete events update
   * the sheet. The completed event enables Done and stops GoogleUploadService even after a local
   * backup. The notification is touched only for a Drive upload with show_drive_notification on.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(final ProgressEvent event) {

    if (event != null) {
      if (!event.isCompleted()) {

        // notificationBuilder and notificationManager are created only when a Drive upload starts
        // with this preference on, the same condition tested here.
        if (!backupMode && Prefs.getBoolean("show_drive_notification", true)) {
          notificationBuilder.setContentTitle(getString(R.string.uploading_title));
          notificationBuilder.setContentText(event.getProgressMessage());
          notificationBuilder.setProgress(100, event.getProgressPercent(), false);
          notificationManager.notify(notificationId, notificationBuilder.build());
        }

        // The sheet's bar uses getProgress against the range runBackup set, while the notification
        // uses getProgressPercent against 100.
        progressBar.setProgress(event.getProgress());

        tvProgressMessage.setText(event.getProgressMessage());

        tvStatus.setText(event.getStatus());
      } else {

        btnBackupDone.setEnabled(true);

        stopService(new Intent(getApplicationContext(), GoogleUploadService.class));

        Log.d(TAG, "onMessageEvent: "
                + event.getProgress()
                + " : "
                + event.getProgressMessage());

        // completionNotified is set here and reset when the next upload starts, so each upload
        // posts its completed notification once.
        if (!completionNotified && !backupMode && Prefs.getBoolean("show_drive_notification", true)) {
          notificationBuilder.setContentTitle(getString(R.string.upload_completed_message));
          notificationBuilder.setContentText(event.getProgressMessage());
          notificationBuilder.setSmallIcon(R.drawable.upload_small_icon);
          notificationManager.notify(notificationId, notificationBuilder.build());
          completionNotified = true;
        }
      }
    }
  }

  private void loadInterstitialAd() {

    // Requests an ad only when no request is in flight and none is waiting, so the calls from
    // onCreate, onAdClosed and showInterstitialAd never stack requests.
    if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
      AdRequest adRequest =
              new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1")
                      .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                      .build();
      interstitialAd.loadAd(adRequest);
    }
  }

  private void showInterstitialAd() {
    // Without a ready ad, it starts loading one and returns, so that back press goes ahead with no
    // ad.
    if (interstitialAd != null && interstitialAd.isLoaded()) {
      interstitialAd.show();
    } else {
      loadInterstitialAd();
    }
  }

  @Override public void onBackPressed() {
    // The ad is shown before super.onBackPressed, which by default finishes the activity.
    showInterstitialAd();
    super.onBackPressed();
  }
}
