/*
 * Lists backed-up APK files read from the database. loadApps fetches rows off the main thread,
 * refills appList in place and clears the selection. The selection lives in selectedApps and is
 * mirrored in each model's checked flag, the select-all box and the bottom bar's two panels. Bulk
 * actions work on that selection: delete runs an AsyncTask, install may pass through the
 * accessibility settings first, and upload starts GoogleUploadService and follows it through
 * ProgressEvents posted on EventBus. Layout mode and sort rule persist in Prefs and are read back
 * on later loads.
 */
package dev.gautam.appsbackup.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import dev.gautam.appsbackup.adapter.ArchiveAppAdapter;
import dev.gautam.appsbackup.data.BackupConstants;
import dev.gautam.appsbackup.data.IconCache;
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.model.ProgressEvent;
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

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The APK files backed up into the backup folder (the archived rows of the database): list or
 * grid, search, sort, select, install, delete, share, upload to Drive and a details dialog.
 */
public class AppArchivedActivity extends DriveBaseActivity implements SearchView.OnQueryTextListener, ItemClickListener {

  @Bind(R.id.toolbar)
  Toolbar toolbar;
  @Bind(R.id.cb_select_all)
  ThreeStateCheckBox cbSelectAll;
  @Bind(R.id.ib_grid)
  ImageButton ibGrid;
  @Bind(R.id.ll_one)
  LinearLayout llOne;
  @Bind(R.id.ll_two)
  LinearLayout llTwo;
  @Bind(R.id.view_switcher)
  ViewSwitcher viewSwitcher;
  @Bind(R.id.rv_archived_apps)
  EmptyRecyclerView rvArchivedApps;
  @Bind(R.id.empty_view)
  LinearLayout emptyView;
  @Bind(R.id.tv_item_total_selected)
  FontTextView tvItemTotalSelected;
  @Bind(R.id.loader)
  ProgressBar progressLoader;
  @Bind(R.id.rl_bottom_bar)
  View mLayoutBottomSheet;
  /**
   * Mirrors the current layout manager; switchLayoutManager keeps it in step with the value stored
   * in Prefs.
   */
  protected LayoutManagerType layoutType;
  /**
   * Read by ArchiveAppAdapter for the row icons.
   */
  public IconCache imageLoader;
  /**
   * Inflated once in onCreate and reused by every showBottomDialog, which is why it must be
   * detached from its parent after each dismissal.
   */
  private View bottomDialogView;
  private InterstitialAd interstitialAd;
  /**
   * Reloads the list when the RELOAD_ARCHIVED_APPS action arrives. It is registered in onCreate
   * and unregistered in onDestroy, so it is live from creation to destruction, not only while the
   * screen is visible.
   */
  BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      if (intent != null && "android.intent.action.RELOAD_ARCHIVED_APPS".equalsIgnoreCase(intent.getAction())) {
        loadApps();
      }
    }
  };
  private ArchiveAppAdapter adapter;
  /**
   * The current selection. It is handed by reference to the install warning and to the delete and
   * upload confirmations; the delete task and the upload sheet take copies before working.
   */
  private List<AppsModel> selectedApps = new ArrayList<>();
  /**
   * The full loaded list, passed to the adapter's constructor. loadApps refills it in place, and
   * search always filters from it.
   */
  private List<AppsModel> appList = new ArrayList<>();
  /**
   * 0 means none, 1 means the apps that are not installed and 2 means all apps.
   */
  private int checkAllState = 0;
  private BottomSheetBehavior bottomSheetBehavior;
  /**
   * Point at the views of the upload sheet opened last; showUploadSheet sets them and
   * onMessageEvent writes progress into them.
   */
  FontTextView tvProgressMessage, tvStatus;
  ProgressBar progressBar;
  FontButton btnBackupDone;
  /**
   * One fixed id, so every upload notification replaces the previous one instead of stacking.
   */
  int notificationId = 101;
  private NotificationManager notificationManager;
  private NotificationCompat.Builder notificationBuilder;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_archived);
    // Must run before any use of the bound fields below; setSupportActionBar needs toolbar to be
    // set.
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
    // Starts expanded so the selection bar is visible before any scroll.
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
    viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));

    // The adapter is built here, before loadApps, whose onNext hands results to it.
    setupRecyclerView();
    loadApps();

    registerReceiver(receiver, new IntentFilter("android.intent.action.RELOAD_ARCHIVED_APPS"));

    // The post-upload sheet view is built once here; if inflation fails, the exception is
    // swallowed and bottomDialogView stays null.
    try {
      bottomDialogView = LayoutInflater.from(this).inflate(R.layout.layout_upload_install_bottom_dialog, null);
      dev.gautam.appsbackup.data.AppUtils.bindAdView(bottomDialogView);
    } catch (InflateException e) {
      // ignored
    }

    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.black_list_back_ad_unit));
    // After each close a new ad is requested, so one is ready for the next back press.
    interstitialAd.setAdListener(new AdListener() {
      @Override public void onAdClosed() {
        loadInterstitialAd();
      }
    });
    loadInterstitialAd();
  }

  /** Registered from the first onStart until onDestroy, so an upload that ends while stopped enables Done. */
  @Override public void onStart() {
    super.onStart();
    // onStart runs again after every stop, and EventBus rejects registering the same subscriber
    // twice, hence the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(receiver);
    EventBus.getDefault().unregister(this);
  }

  private void setupRecyclerView() {
    adapter = new ArchiveAppAdapter(appList, this);
    rvArchivedApps.setAdapter(adapter);
    rvArchivedApps.setHasFixedSize(true);
    // A stored 0, also the default on first run, means list; any other value means grid.
    // switchLayoutManager writes back 0 or 1.
    layoutType = Prefs.getInt("ARCHIVE_LAYOUT_MANAGER_TYPE", 0) == 0
            ? LayoutManagerType.LINEAR_LAYOUT_MANAGER : LayoutManagerType.GRID_LAYOUT_MANAGER;
    // Requires adapter to exist already, since switchLayoutManager sets its layout mode.
    switchLayoutManager(layoutType);
    adapter.setItemListener(this);
    // Change animations are turned off, so notifyItemChanged after a tap redraws the row in place
    // without a cross-fade.
    if (rvArchivedApps.getItemAnimator() instanceof SimpleItemAnimator) {
      ((SimpleItemAnimator) rvArchivedApps.getItemAnimator()).setSupportsChangeAnimations(false);
    }
    OverScrollDecoratorHelper.setUpOverScroll(rvArchivedApps, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    // Collapse the bottom bar while scrolling down, expand it while scrolling up
    rvArchivedApps.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A dy above zero is a downward scroll. Only the two settled states are switched, so
        // dragging and settling states are left alone.
        if (dy > 0 && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (dy < 0 && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
      }
    });
  }

  /**
   * Reads the archived rows in the stored sort order (default 5: newest first).
   */
  @SuppressWarnings("unchecked")
  private void loadApps() {
    // The loader stays visible until onCompleted or onError; a SQLException thrown while building
    // the query hides it at once.
    progressLoader.setVisibility(View.VISIBLE);
    try {
      // The query runs on the computation scheduler and passes through AppArchivedListTransform
      // there. Results then switch to the main thread before AppArchivedEmptyViewFunc and the
      // observer touch views. The sort rule and ascending flag come from Prefs, defaulting to 5
      // and false.
      getDbInitializer().getAppModelDao()
              .getAllArchivedApps(Prefs.getInt(BackupConstants.SORTING_RULE_ARCHIVED, 5),
                      Prefs.getBoolean(BackupConstants.SORTING_RULE_ARCHIVED_VALUE, false))
              .subscribeOn(Schedulers.computation())
              .map(AppArchivedListTransform.getInstance())
              .observeOn(AndroidSchedulers.mainThread())
              .map(AppArchivedEmptyViewFunc.create(this))
              .subscribe(new Observer<List<AppsModel>>() {
                @Override public void onCompleted() {
                  progressLoader.setVisibility(View.GONE);
                  // This stamp is read by markNewApks to tell which of today's backups are new; it
                  // is written only once a load has completed.
                  Prefs.putLong("ARCHIVED_APK_LAST_MODIFIED_TIME", System.currentTimeMillis());
                }

                @Override public void onError(Throwable e) {
                  progressLoader.setVisibility(View.GONE);
                }

                @Override public void onNext(List<AppsModel> apps) {
                  // Refilled in place rather than replaced, so the list object given to the
                  // adapter stays the same. The selection is reset because the old models are
                  // gone.
                  appList.clear();
                  appList.addAll(apps);
                  adapter.setItems(appList);
                  clearSelection();
                }
              });
    } catch (SQLException e) {
      e.printStackTrace();
      progressLoader.setVisibility(View.GONE);
    }
  }

  /**
   * Marks as new the backups made today since the list was last shown (or, past 26 hours since
   * then, all of today's).
   */
  static List<AppsModel> markNewApks(List<AppsModel> apps) {
    // The stamp is 0 when it was never written; the elapsed time then exceeds 26 hours, so every
    // backup from today counts as new.
    long lastShown = Prefs.getLong("ARCHIVED_APK_LAST_MODIFIED_TIME", 0L);
    String today = AppUtils.formatDate(new Date().getTime());
    for (AppsModel model : apps) {
      // 93600000 ms is 26 hours. Example: the stamp is 10:00 today and the list is shown again at
      // 14:00. A backup modified at 12:00 today is new, one from 09:00 today is not, and one from
      // yesterday never is, because its formatted date must equal today's.
      model.setNewApk(AppUtils.formatDate(model.getLast_modified()).equalsIgnoreCase(today)
              && (System.currentTimeMillis() - lastShown > 93600000L || model.getLast_modified() > lastShown));
    }
    return apps;
  }

  /**
   * The empty view joins the list once a load has come back, so it is not shown while loading.
   */
  List<AppsModel> updateEmptyView(List<AppsModel> apps) {
    rvArchivedApps.setEmptyView(emptyView);
    return apps;
  }

  @Override public void onItemClick(View view, int position) {
    // The row's checkbox and the model's flag change together, and the model joins or leaves
    // selectedApps.
    FontCheckBox appCheckbox = (FontCheckBox) view.findViewById(R.id.cb_select_app);
    AppsModel model = adapter.getItems().get(position);
    if (appCheckbox.isChecked()) {
      appCheckbox.setCheckedWithStyle(false, "Green");
      model.setChecked(false);
      selectedApps.remove(model);
    } else {
      appCheckbox.setCheckedWithStyle(true, "Green");
      model.setChecked(true);
      selectedApps.add(model);
    }
    // Only 2 or 0 is shown here, 2 when the selection size equals the adapter's item count.
    // checkAllState is left as it was, so the next select-all tap continues its own cycle.
    cbSelectAll.setStateWithStyle(selectedApps.size() == adapter.getItems().size() ? 2 : 0, "Green");
    showSelection();
    adapter.notifyItemChanged(position);
  }

  @Override public void onItemLongClick(View view, int position) {
    AppsModel model = adapter.getItems().get(position);
    View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_archived_apk_info, null);
    MaterialDialog dialog = new MaterialDialog.Builder(this).customView(dialogView, true)
            .cancelable(true)
            .positiveText(R.string.dismiss)
            .onPositive(AppArchivedDialogDismissCallback.getInstance())
            .build();
    // Fills the fields and wires the store-page and install rows; openStorePage and installApp
    // each dismiss the dialog after acting.
    bindDetailDialog(dialogView, model, dialog);
    dialog.show();
  }

  /**
   * Its signature matches MaterialDialog's button callback, which receives the dialog and the
   * pressed action.
   */
  static void dismissDialog(MaterialDialog dialog, DialogAction which) {
    dialog.dismiss();
  }

  /**
   * Its signature matches DialogInterface.OnClickListener; which is unused.
   */
  static void closeDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private void bindDetailDialog(View view, AppsModel model, MaterialDialog dialog) {
    imageLoader.loadIcon((ImageView) view.findViewById(R.id.iv_app_icon), model.getPath(), null);
    ((FontTextView) view.findViewById(R.id.tv_app_name)).setText(model.getAppName());
    ((FontTextView) view.findViewById(R.id.tv_version_name)).setText(String.format(Locale.getDefault(), "V%s", model.getVersionName()));
    ((FontTextView) view.findViewById(R.id.tv_app_size)).setText(String.format(Locale.getDefault(),
            getString(R.string.size_info), AppUtils.formatSize(model.getSize())));
    ((FontTextView) view.findViewById(R.id.tv_installed_date)).setText(String.format(Locale.getDefault(),
            getString(R.string.date), AppUtils.formatDate(model.getLast_modified())));
    ((FontTextView) view.findViewById(R.id.tv_pkg_name)).setText(String.format(Locale.getDefault(),
            getString(R.string.pkg_name), model.getPackageName()));
    ((FontTextView) view.findViewById(R.id.tv_app_file_path)).setText(String.format(Locale.getDefault(),
            getString(R.string.path), model.getPath()));
    // These listeners carry this model and dialog, so each details dialog acts on the row that was
    // long-pressed.
    view.findViewById(R.id.ll_search_app).setOnClickListener(AppArchivedStorePageClickListener.create(this, model, dialog));
    view.findViewById(R.id.ll_app_install).setOnClickListener(AppArchivedInstallClickListener.create(this, model, dialog));
  }

  void openStorePage(AppsModel model, MaterialDialog dialog, View view) {
    // Opens the store page for the package name, then closes the dialog; the view argument is
    // unused.
    AppUtils.openMarketPage(this, model.getPackageName());
    dialog.dismiss();
  }

  void installApp(AppsModel model, MaterialDialog dialog, View view) {
    // Hands the APK path to installApk, then closes the dialog.
    AppUtils.installApk(this, model.getPath());
    dialog.dismiss();
  }

  @OnClick(R.id.cb_select_all) void onCheckAllClick() {
    // With an empty list only a toast appears, and checkAllState is not advanced.
    if (adapter.getItems().isEmpty()) {
      Toast.makeText(this, "No item to select", Toast.LENGTH_SHORT).show();
      return;
    }
    // Cycles through: 1 = apps not installed, 2 = all apps, 0 = none. Step 1 is skipped when it
    // would select nothing or everything.
    checkAllState = checkAllState >= 2 ? 0 : checkAllState + 1;
    selectedApps.clear();
    for (AppsModel model : adapter.getItems()) {
      if (checkAllState == 1 && !model.isInstalled()) {
        selectedApps.add(model);
      }
    }
    // Example with 5 rows, 2 of them not installed: taps select those 2, then all 5, then none.
    // With all 5 not installed, state 1 would pick all 5, so it becomes 2 and the next tap clears.
    if (checkAllState == 1 && (selectedApps.isEmpty() || selectedApps.size() == adapter.getItems().size())) {
      checkAllState = 2;
    }
    if (checkAllState == 2) {
      selectedApps.clear();
      selectedApps.addAll(adapter.getItems());
    }
    // Every row's flag is reset from the final selection, so rows chosen by an earlier state
    // become unchecked.
    for (AppsModel model : adapter.getItems()) {
      model.setChecked(selectedApps.contains(model));
    }
    cbSelectAll.setStateWithStyle(checkAllState, "Green");
    showSelection();
    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
  }

  private void showSelection() {
    // An empty selection shows llOne; otherwise llTwo shows, with the count and total size. The
    // identity checks keep repeated calls from flipping the switcher the wrong way.
    if (selectedApps.isEmpty()) {
      tvItemTotalSelected.setText(R.string.no_item_selected);
      if (viewSwitcher.getCurrentView() != llOne) {
        viewSwitcher.showPrevious();
      }
    } else {
      // The format arguments are the count, a plural string chosen by that count and the summed
      // size of the selection.
      tvItemTotalSelected.setText(String.format(Locale.getDefault(), getString(R.string.select_apps), selectedApps.size(),
              getResources().getQuantityString(R.plurals.total_dabba, selectedApps.size()),
              AppUtils.formatAppsSize(selectedApps)));
      if (viewSwitcher.getCurrentView() != llTwo) {
        viewSwitcher.showNext();
      }
      // A selection reopens a collapsed bottom sheet, so its actions are in reach.
      if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      }
    }
  }

  private void clearSelection() {
    selectedApps.clear();
    checkAllState = 0;
    cbSelectAll.setStateWithStyle(0, "Green");
    for (AppsModel model : adapter.getItems()) {
      model.setChecked(false);
    }
    showSelection();
    // A full redraw, because every row's flag may have changed.
    adapter.notifyDataSetChanged();
  }

  @OnClick({R.id.ib_grid, R.id.ib_sort, R.id.iv_share, R.id.ib_delete, R.id.ib_cancel, R.id.btn_install,
          R.id.btn_upload_drive})
  public void onViewsClick(View view) {
    // Grid, sort and cancel work without a selection; every other id needs at least one selected
    // app.
    if (view.getId() == R.id.ib_grid) {
      switchLayoutManager(layoutType == LayoutManagerType.GRID_LAYOUT_MANAGER
              ? LayoutManagerType.LINEAR_LAYOUT_MANAGER : LayoutManagerType.GRID_LAYOUT_MANAGER);
    } else if (view.getId() == R.id.ib_sort) {
      showSortDialog();
    } else if (view.getId() == R.id.ib_cancel) {
      clearSelection();
    } else if (selectedApps.isEmpty()) {
      Toast.makeText(this, R.string.select_archived_first, Toast.LENGTH_SHORT).show();
    } else if (view.getId() == R.id.iv_share) {
      ArrayList<File> files = new ArrayList<>();
      for (AppsModel model : selectedApps) {
        files.add(new File(model.getPath()));
      }
      // More than 100 files are refused with a toast instead of being shared.
      if (files.size() > 100) {
        Toast.makeText(this, R.string.share_limit, Toast.LENGTH_SHORT).show();
      } else {
        FileUtils.shareFiles(files, this);
      }
    } else if (view.getId() == R.id.ib_delete) {
      confirmDelete(selectedApps);
    } else if (view.getId() == R.id.btn_install) {
      showInstallWarning(selectedApps);
    } else if (view.getId() == R.id.btn_upload_drive) {
      // A Drive upload needs the Apks folder id (set once an account is connected) and a network.
      if (TextUtils.isEmpty(Prefs.getString("APPS_FOLDER_DRIVE_ID", ""))) {
        Toast.makeText(this, R.string.google_not_login, Toast.LENGTH_SHORT).show();
      } else if (!dev.gautam.appsbackup.data.AppUtils.isNetworkConnected(this)) {
        Toast.makeText(this, R.string.internet_not_connected, Toast.LENGTH_SHORT).show();
      } else {
        confirmUpload(selectedApps);
      }
    }
  }

  /**
   * Tapping a choice stores it at once; OK reloads with it, Cancel only closes the dialog.
   */
  private void showSortDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.sort_list_dialog_title));
    builder.setCancelable(true);
    builder.setSingleChoiceItems(getResources().getStringArray(R.array.sort_list),
            Prefs.getInt(BackupConstants.SORTING_RULE_ARCHIVED, 5), AppArchivedSortChoiceListener.getInstance());
    // The null listener still adds the OK button, which getButton needs after show.
    builder.setPositiveButton(getString(R.string.ok), null);
    builder.setNegativeButton(getString(R.string.upper_cancel), AppArchivedCancelListener.getInstance());
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
    // Set after show(), so that OK does not close the dialog before the reload starts.
    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener(AppArchivedDialogButtonListener.create(this, alertDialog));
  }

  /**
   * Even choices (0, 2, 4) sort ascending, odd ones (1, 3, 5) descending.
   */
  static void applySortRule(DialogInterface dialog, int which) {
    // Example: choice 3 stores rule 3 with ascending false; choice 4 stores rule 4 with ascending
    // true.
    Prefs.putInt(BackupConstants.SORTING_RULE_ARCHIVED, which);
    Prefs.putBoolean(BackupConstants.SORTING_RULE_ARCHIVED_VALUE, which % 2 == 0);
  }

  void reloadAppList(AlertDialog dialog, View view) {
    // The reload uses whatever rule Prefs holds now, then the dialog closes.
    loadApps();
    dialog.dismiss();
  }

  private void showInstallWarning(final List<AppsModel> apps) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.warning);
    View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.accessibility_tips_dialog_layout, null);
    builder.setView(view);
    FontCheckBox checkBox = (FontCheckBox) view.findViewById(R.id.cb_tip);
    FontTextView tipMessage = (FontTextView) view.findViewById(R.id.tv_tip_message);
    checkBox.setOnClickListener(AppArchivedCheckBoxClickListener.create(checkBox));
    ((FontTextView) view.findViewById(R.id.tv_dialog_message)).setText(String.format(Locale.getDefault(),
            getString(R.string.install_app_dialog_content), apps.size()));
    // When the accessibility helper is already on, the opt-in checkbox is hidden and the tip text
    // says so.
    boolean isEnabled = AppUtils.isAccessibilityServiceEnabled(this, MyAccessibilityService.class);
    checkBox.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
    tipMessage.setText(isEnabled ? R.string.has_set_on_tips : R.string.accessibility_install);
    // The yes listener carries isEnabled as read now and the list to install.
    builder.setPositiveButton(R.string.yes, AppArchivedConfirmClickListener.create(this, isEnabled, apps));
    builder.setNegativeButton(R.string.cancel, AppArchivedDialogCloseListener.getInstance());
    builder.show();
  }

  static void onAccessibilityTipChecked(FontCheckBox checkBox, View view) {
    // Saved on every click, so the stored flag follows the box's latest state.
    Prefs.putBoolean("ACCESSIBILITY_PERMISSION", checkBox.isChecked());
  }

  /**
   * With the tip ticked and the helper off, the accessibility settings open first and the install
   * follows in onActivityResult; otherwise the installer opens for each file now.
   */
  void onInstallConfirmed(boolean isEnabled, List<AppsModel> apps, DialogInterface dialog, int which) {
    if (Prefs.getBoolean("ACCESSIBILITY_PERMISSION", false) && !isEnabled) {
      // From Android 6.0 on, the floating tip is shown only with overlay permission; without it,
      // only the settings screen opens.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getApplicationContext())) {
        showAccessibilityTip();
      }
      // Request code 1003 is matched in onActivityResult.
      startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 1003);
    } else {
      for (AppsModel model : apps) {
        AppUtils.installApk(this, model.getPath());
      }
    }
    dialog.dismiss();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // resultCode is not checked, so any return from the settings installs every app in
    // selectedApps, the same list object handed to the warning.
    if (requestCode == 1003) {
      for (AppsModel model : selectedApps) {
        AppUtils.installApk(this, model.getPath());
      }
    }
  }

  /**
   * Fades the tip in over 600 ms and out again after 6 s, then removes it.
   */
  private void showAccessibilityTip() {
    final AccessibilityTipsFloatingView tipView =
            new AccessibilityTipsFloatingView(this, AccessibilityTipsFloatingView.STATE_ON);
    final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    // TYPE_SYSTEM_ALERT draws over other apps, so the tip stays visible on the settings screen;
    // FLAG_NOT_FOCUSABLE leaves key input to the window below.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);
    params.gravity = Gravity.TOP | Gravity.CENTER;
    // 60 pixels below the top edge.
    params.y = 60;
    windowManager.addView(tipView, params);
    ObjectAnimator.ofFloat(tipView, "alpha", 0f, 1f).setDuration(600).start();
    // The delay counts from posting, so the tip stays fully visible for about 5.4 s after its 600
    // ms fade-in.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        AnimatorSet fadeOut = new AnimatorSet();
        fadeOut.play(ObjectAnimator.ofFloat(tipView, "alpha", 1f, 0f).setDuration(600));
        fadeOut.addListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator animation) {
            // Removed only once the fade-out ends, so the view leaves the window manager after it
            // has become invisible.
            windowManager.removeView(tipView);
          }
        });
        fadeOut.start();
      }
    }, 6000L);
  }

  private void confirmDelete(List<AppsModel> apps) {
    new MaterialDialog.Builder(this).title(R.string.delete_dialog_title)
            .content(String.format(Locale.getDefault(), getString(R.string.delete_archived_file_dialog_msg), apps.size()))
            .positiveText(R.string.delete)
            .negativeText(R.string.cancel)
            .onPositive(AppArchivedDeleteConfirmCallback.create(this, apps))
            .onNegative(AppArchivedDialogSimpleCallback.getInstance())
            .show();
  }

  void onDeleteConfirmed(List<AppsModel> apps, MaterialDialog dialog, DialogAction which) {
    dialog.dismiss();
    // The dialog closes first; the files are then removed off the main thread.
    new DeleteAppsTask(apps).execute();
  }

  /**
   * Deletes each file; a deleted file's row and list entry go with it.
   */
  private class DeleteAppsTask extends AsyncTask<Void, AppsModel, Void> {
    /**
     * A copy, so clearing selectedApps in onPostExecute or elsewhere cannot change the list being
     * walked.
     */
    private final List<AppsModel> apps;
    private ProgressDialog progressDialog;

    DeleteAppsTask(List<AppsModel> apps) {
      this.apps = new ArrayList<>(apps);
    }

    @Override protected void onPreExecute() {
      progressDialog = new ProgressDialog(AppArchivedActivity.this);
      progressDialog.setMessage(getString(R.string.deleting));
      progressDialog.show();
    }

    @Override protected Void doInBackground(Void... voids) {
      for (AppsModel model : apps) {
        // Only files that deleteFile reports as removed are published; a file that fails keeps its
        // row and stays listed.
        if (FileUtils.deleteFile(new File(model.getPath()), AppArchivedActivity.this)) {
          publishProgress(model);
        }
      }
      return null;
    }

    @Override protected void onProgressUpdate(AppsModel... models) {
      try {
        // Runs on the main thread, and the row is matched by file path. A SQLException is printed,
        // and the entry is still dropped from the list.
        getDbInitializer().getAppModelDao().deleteAppsData(models[0].getPath());
      } catch (SQLException e) {
        e.printStackTrace();
      }
      appList.remove(models[0]);
      // appList and the adapter's items need not be the same list object, so the model is removed
      // from each.
      adapter.getItems().remove(models[0]);
      adapter.notifyDataSetChanged();
    }

    @Override protected void onPostExecute(Void result) {
      progressDialog.dismiss();
      // After all files are done, the selection is cleared and the list redrawn.
      clearSelection();
    }
  }

  private void confirmUpload(List<AppsModel> apps) {
    new MaterialDialog.Builder(this).title(R.string.upload_google_drive)
            .content(String.format(Locale.getDefault(), getString(R.string.upload_google_drive_msg), apps.size()))
            .positiveText(R.string.yes)
            .negativeText(R.string.cancel)
            .onPositive(AppArchivedUploadConfirmCallback.create(this, apps))
            .onNegative(AppArchivedUploadCancelCallback.getInstance())
            .show();
  }

  void onUploadConfirmed(List<AppsModel> apps, MaterialDialog dialog, DialogAction which) {
    dialog.dismiss();
    // Checked again at confirm time; if the folder id is empty now, nothing happens.
    if (!TextUtils.isEmpty(Prefs.getString("APPS_FOLDER_DRIVE_ID", ""))) {
      // A copy, so the upload keeps its list when the selection is cleared.
      showUploadSheet(new ArrayList<>(apps));
    }
  }

  /**
   * The progress sheet cannot be cancelled: Done, enabled by the completed event, closes it.
   */
  private void showUploadSheet(List<AppsModel> apps) {
    View view = LayoutInflater.from(this).inflate(R.layout.app_backup_bottom_sheet, null);
    BottomSheetDialog dialog = new BottomSheetDialog(this);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.setContentView(view);
    // These fields are overwritten by each new sheet, so events then write into the latest sheet's
    // views.
    tvProgressMessage = (FontTextView) view.findViewById(R.id.tv_progress_message);
    tvStatus = (FontTextView) view.findViewById(R.id.tv_status);
    progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    btnBackupDone = (FontButton) view.findViewById(R.id.btn_backup_done);
    btnBackupDone.setOnClickListener(AppArchivedBottomSheetClickListener.create(this, dialog));
    dialog.setOnShowListener(AppArchivedShowListener.create(this, apps));
    dialog.setOnDismissListener(AppArchivedViewDismissListener.create(view));
    dialog.show();
  }

  void startUpload(List<AppsModel> apps, DialogInterface dialog) {
    tvProgressMessage.setText(R.string.perform_upload);
    progressBar.setProgress(0);
    // The bar's range is the apps' total size, and it starts at 0.
    progressBar.setMax((int) AppUtils.totalAppsSize(apps));
    // Notifications are on by default; this one starts indeterminate until the first progress
    // event.
    if (Prefs.getBoolean("show_drive_notification", true)) {
      notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationBuilder = new NotificationCompat.Builder(this);
      notificationBuilder.setContentTitle(getString(R.string.uploading_start_message))
              .setLargeIcon(AppUtils.getLargeIconDrawable(this).getBitmap())
              .setAutoCancel(true)
              .setSmallIcon(android.R.drawable.stat_sys_upload)
              .setProgress(100, 0, true);
      notificationManager.notify(notificationId, notificationBuilder.build());
    }
    Intent intent = new Intent(this, GoogleUploadService.class);
    // The list travels to the service as a Parcelable extra under APP_LIST_EXTRA.
    intent.putParcelableArrayListExtra("APP_LIST_EXTRA", new ArrayList<>(apps));
    startService(intent);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(ProgressEvent event) {
    // btnBackupDone is null before any sheet has opened and after Done, so events arriving then
    // are ignored.
    if (btnBackupDone == null || event == null) {
      return;
    }
    progressBar.setProgress(event.getProgress());
    tvProgressMessage.setText(event.getProgressMessage());
    tvStatus.setText(event.getStatus());
    // notificationBuilder exists only if notifications were on when the upload started, and the
    // setting is checked again here.
    boolean notify = notificationBuilder != null && Prefs.getBoolean("show_drive_notification", true);
    if (!event.isCompleted()) {
      if (notify) {
        notificationBuilder.setContentTitle(getString(R.string.uploading_title))
                .setContentText(event.getProgressMessage())
                .setProgress(100, event.getProgressPercent(), false);
        notificationManager.notify(notificationId, notificationBuilder.build());
      }
    } else {
      btnBackupDone.setEnabled(true);
      // The service is stopped from here once the completed event arrives.
      stopService(new Intent(getApplicationContext(), GoogleUploadService.class));
      if (notify) {
        notificationBuilder.setContentTitle(getString(R.string.upload_completed_message))
                .setContentText(event.getProgressMessage())
                .setProgress(0, 0, false)
                .setSmallIcon(R.drawable.upload_small_icon);
        notificationManager.notify(notificationId, notificationBuilder.build());
      }
    }
  }

  void onUploadDone(BottomSheetDialog dialog, View view) {
    dialog.dismiss();
    // Nulled so that later events leave the closed sheet alone.
    btnBackupDone = null;
    clearSelection();
    // The follow-up sheet opens only when a network is connected.
    if (dev.gautam.appsbackup.data.AppUtils.isNetworkConnected(this)) {
      showBottomDialog();
    }
  }

  static void removeFromParent(View view, DialogInterface dialog) {
    // A view can have only one parent; detaching it lets the next dialog add it without the
    // already-has-a-parent error.
    if (view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
  }

  private void showBottomDialog() {
    final BottomSheetDialog dialog = new BottomSheetDialog(this);
    dialog.setContentView(bottomDialogView);
    // The close button dismisses this dialog, which triggers the dismiss listener set next.
    bottomDialogView.findViewById(R.id.ib_close).setOnClickListener(v -> dialog.dismiss());
    dialog.setOnDismissListener(AppArchivedDismissListener.create(this));
    dialog.show();
  }

  /**
   * The sheet's view is kept for the next time, so it leaves the closed dialog.
   */
  void onBottomDialogDismissed(DialogInterface dialog) {
    removeFromParent(bottomDialogView, dialog);
  }

  public void switchLayoutManager(LayoutManagerType type) {
    // GridLayoutManager extends LinearLayoutManager, so the cast holds in either mode; with no
    // manager yet, the position is 0.
    int firstVisible = rvArchivedApps.getLayoutManager() != null
            ? ((LinearLayoutManager) rvArchivedApps.getLayoutManager()).findFirstVisibleItemPosition() : 0;
    boolean grid = type == LayoutManagerType.GRID_LAYOUT_MANAGER;
    // Grid mode uses 4 columns.
    RecyclerView.LayoutManager layoutManager = grid ? new GridLayoutManager(this, 4) : new LinearLayoutManager(this);
    layoutType = type;
    adapter.setLayoutMode(grid ? 1 : 0);
    // Writes 1 or 0, matching the read in setupRecyclerView.
    Prefs.putInt("ARCHIVE_LAYOUT_MANAGER_TYPE", grid ? 1 : 0);
    ibGrid.setImageResource(grid ? R.drawable.ic_view_list : R.drawable.ic_view_grid);
    rvArchivedApps.setLayoutManager(layoutManager);
    // Scrolls to the row that was first visible before, so switching keeps the user's place.
    rvArchivedApps.scrollToPosition(firstVisible);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.app_search_menu, menu);
    ((SearchView) menu.findItem(R.id.action_search).getActionView()).setOnQueryTextListener(this);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onQueryTextSubmit(String query) {
    // Returning false lets the SearchView run its default submit handling; filtering already
    // happens on each change.
    return false;
  }

  /**
   * Case-insensitive match on app name or package name, over the whole loaded list.
   */
  @Override public boolean onQueryTextChange(String newText) {
    String query = newText.toLowerCase();
    List<AppsModel> filtered = new ArrayList<>();
    // Filters from appList each time, so deleting characters brings rows back; String.valueOf
    // turns a null name into the text null instead of throwing.
    for (AppsModel model : appList) {
      if (String.valueOf(model.getAppName()).toLowerCase().contains(query)
              || String.valueOf(model.getPackageName()).toLowerCase().contains(query)) {
        filtered.add(model);
      }
    }
    // Scrolls to the top, because earlier positions no longer refer to the same rows.
    adapter.updateItems(filtered);
    rvArchivedApps.scrollToPosition(0);
    adapter.notifyDataSetChanged();
    return false;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  private void loadInterstitialAd() {
    // Skipped while a request is loading or an ad is ready, so requests do not pile up.
    if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
      interstitialAd.loadAd(new AdRequest.Builder().build());
    }
  }

  @Override public void onBackPressed() {
    // A ready ad is shown and super.onBackPressed still runs; otherwise a new ad is requested for
    // the next time.
    if (interstitialAd.isLoaded()) {
      interstitialAd.show();
    } else {
      loadInterstitialAd();
    }
    super.onBackPressed();
  }
}
