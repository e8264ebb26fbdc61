package dev.gautam.appsbackup.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v4.provider.DocumentFile;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.adapter.ScanAppAdapter;
import dev.gautam.appsbackup.data.IconCache;
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.service.MyAccessibilityService;
import dev.gautam.appsbackup.ui.AnalyticsUtils;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.FileUtils;
import dev.gautam.appsbackup.ui.LayoutManagerType;
import dev.gautam.appsbackup.ui.Prefs;
import dev.gautam.appsbackup.ui.UriUtils;
import dev.gautam.appsbackup.views.AccessibilityTipsFloatingView;
import dev.gautam.appsbackup.views.EmptyRecyclerView;
import dev.gautam.appsbackup.views.FontButton;
import dev.gautam.appsbackup.views.FontTextView;
import dev.gautam.appsbackup.views.ThreeStateCheckBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

/**
 * Lists the apk files found on storage and applies the actions in the bottom bar to the selected
 * ones: move, delete, share, install and Drive upload.
 */
public class ApkScanActivity extends DriveBaseActivity implements SearchView.OnQueryTextListener,
		ItemClickListener {

	private static final String TAG = ApkScanActivity.class.getSimpleName();
	/**
	 * LinearLayout visible in case of recyclerview contains no data
	 */
	@Bind(R.id.empty_view)
	LinearLayout emptyView;
	@Bind(R.id.rl_check)
	RelativeLayout rlCheck;
	@Bind(R.id.ll_one)
	LinearLayout llOne;
	@Bind(R.id.ll_two)
	LinearLayout llTwo;
	@Bind(R.id.ib_grid)
	ImageButton ibGrid;
	@Bind(R.id.iv_share)
	ImageButton ivShare;
	@Bind(R.id.ib_delete)
	ImageButton ibDelete;
	@Bind(R.id.ib_cancel)
	ImageButton ibCancel;
	@Bind(R.id.view_switcher)
	ViewSwitcher viewSwitcher;
	@Bind(R.id.cr_progress_bar)
	ProgressBar crProgressBar;
	@Bind(R.id.cb_select_all)
	ThreeStateCheckBox cbSelectAll;
	@Bind(R.id.tv_item_total_selected)
	FontTextView tvItemTotalSelected;
	@Bind(R.id.btn_move)
	FontButton btnMove;
	@Bind(R.id.btn_restore)
	FontButton btnRestore;
	@Bind(R.id.btn_upload_drive)
	ImageButton btnUploadDrive;
	@Bind(R.id.rl_bottom_bar)
	View rlBottomBar;
	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.ll_options)
	LinearLayout llOptions;
	@Bind(R.id.ll_backup)
	LinearLayout llBackup;
	@Bind(R.id.btn_backup_done)
	FontButton btnBackupDone;
	@Bind(R.id.progress_bar)
	ProgressBar progressBar;
	@Bind(R.id.tv_status)
	FontTextView tvStatus;
	@Bind(R.id.tv_progress_message)
	FontTextView tvProgressMessage;
	@Bind(R.id.ll_progress_message)
	LinearLayout llProgressMessage;
	@Bind(R.id.tv_scan_progress)
	FontTextView tvScanProgress;
	@Bind(R.id.activity_apk_scan)
	CoordinatorLayout activityApkScan;
	@Bind(R.id.rv_scanned_apps)
	EmptyRecyclerView rvScannedApps;
	protected RecyclerView.LayoutManager layoutManager;
	public IconCache imageLoader;
	protected LayoutManagerType layoutType;
	private List<AppsModel> appsList = new ArrayList<>();
	/**
	 * Holds the same model instances as the adapter list. contains and remove here rely on
	 * AppsModel equality, and each model's checked flag must be kept in step with this list.
	 */
	private List<AppsModel> selectedApps = new ArrayList<>();
	private ScanAppAdapter adapter;
	private BottomSheetBehavior bottomSheetBehavior;
	/**
	 * Select-all cycle position, 0 to 2, advanced only by onCheckAllClick and reset to 0 by
	 * resetSelection.
	 */
	private int checkAllState = 0;
	/**
	 * Alias for this, used inside the inner classes and listeners.
	 */
	private ApkScanActivity self = this;
	private InterstitialAd interstitialAd;
	private View bottomDialogView;

	/*
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apk_scan);
		ButterKnife.bind(this);
		MobileAds.initialize(this, getString(R.string.admob_app_id));
		AnalyticsUtils.trackScreen(this);
		setSupportActionBar(toolbar);

		final ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setDisplayShowTitleEnabled(true);
		}

		imageLoader = new IconCache(this, true, true);
		bottomSheetBehavior = BottomSheetBehavior.from(rlBottomBar);
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

		Animation in = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		Animation out = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
		viewSwitcher.setInAnimation(in);
		viewSwitcher.setOutAnimation(out);

		setupRecyclerView();

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.black_list_back_ad_unit));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Preloads the next ad as soon as one closes, so a later back press has one ready.
				loadInterstitialAd();
				timber.log.Timber.d("Ad Closed");
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				timber.log.Timber.d("Ad Loaded");
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				timber.log.Timber.d("Ad Failed to Load");
			}
		});
		loadInterstitialAd();
		// Scans from the parent of the saved STORAGE_PATH when one is set, otherwise from the
		// external storage root. A null parent yields an empty result.
		if (!TextUtils.isEmpty(Prefs.getString("STORAGE_PATH", ""))) {
			new ScanAppsTask().execute(new File(Prefs.getString("STORAGE_PATH", ""))
					.getParentFile());
		} else {
			new ScanAppsTask().execute(Environment.getExternalStorageDirectory());
		}

		// Inflated once here and reused by every showUploadSheet call. It stays null if inflation
		// fails.
		try {
			bottomDialogView = LayoutInflater.from(this).inflate(
					R.layout.layout_upload_install_bottom_dialog, null);
			dev.gautam.appsbackup.data.AppUtils.bindAdView(bottomDialogView);
		} catch (InflateException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Method to initialize recyclerView
	 */
	private void setupRecyclerView() {
		adapter = new ScanAppAdapter(appsList, "SCAN_TYPE", self);
		rvScannedApps.setAdapter(adapter);
		rvScannedApps.setHasFixedSize(true);

		// Stored 0 means list. Any other value means a 4-column grid.
		if (Prefs.getInt("SCAN_LAYOUT_MANAGER_TYPE", 0) == 0) {
			layoutManager = new LinearLayoutManager(self);
			layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
		} else {
			layoutManager = new GridLayoutManager(self, 4);
			layoutType = LayoutManagerType.GRID_LAYOUT_MANAGER;
		}

		// Replaces the manager built just above and re-applies the preference, the adapter mode
		// and the toggle icon.
		setLayoutType(layoutType);
		adapter.setItemClickListener(this);

		// disable Change animation in recycler view
		RecyclerView.ItemAnimator itemAnimator = rvScannedApps.getItemAnimator();
		if (itemAnimator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
		}
		rvScannedApps.setEmptyView(emptyView);
		me.everything.android.ui.overscroll.OverScrollDecoratorHelper.setUpOverScroll(rvScannedApps, me.everything.android.ui.overscroll.OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
		// collapse the bottom bar while scrolling down, expand it while scrolling up
		rvScannedApps.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only switches between expanded and collapsed. Other sheet states, such as
				// dragging, are left alone.
				if (dy > 0 && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				} else if (dy < 0 && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
				}
			}
		});
	}

	/**
	 * Onclick's implemented of restore options
	 *
	 * @param view the view which was clicked
	 */
	@OnClick({R.id.btn_backup_done, R.id.btn_upload_drive, R.id.btn_restore,
			R.id.btn_move})
	public void onRestoreOptionsClick(View view) {
		// Every action here needs a non-empty selection, including the done button. That button
		// depends on the selection MoveAppsTask leaves in place, since the task works on its own
		// copy.
		if (selectedApps.isEmpty()) {
			Toast.makeText(this, "Please select any app from list",
					Toast.LENGTH_SHORT).show();
		} else {
			switch (view.getId()) {
				case R.id.btn_move:
					if (selectedApps.isEmpty()) {
						Toast.makeText(this, "Please select app to move",
								Toast.LENGTH_SHORT).show();
					} else {
						AnalyticsUtils.logEvent(this, "Move to Storage on Scan Apk", "click_event");
						new MoveAppsTask(selectedApps).execute();
					}
					break;
				case R.id.btn_restore:
					if (!selectedApps.isEmpty()) {
						showRestoreWarning(selectedApps);
					}
					break;
				case R.id.btn_upload_drive:
					AnalyticsUtils.logEvent(this, "Upload to drive on Scan Apk", "click_event");
					if (selectedApps.isEmpty()) {
						Toast.makeText(this, "Please select app for backup",
								Toast.LENGTH_SHORT).show();
					} else {
						// An empty APPS_FOLDER_DRIVE_ID is treated as not signed in to Google.
						if (!TextUtils.isEmpty(Prefs.getString("APPS_FOLDER_DRIVE_ID", ""))) {
							if (dev.gautam.appsbackup.data.AppUtils.isNetworkConnected(this))
								confirmUpload(selectedApps);
							else
								Toast.makeText(this, R.string.internet_not_connected, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, R.string.google_not_login, Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case R.id.btn_backup_done:
					AnalyticsUtils.logEvent(this, "Moving Finished on Scan Apk", "click_event");
					// The selection is reset before the sheet is offered, so the list returns to
					// unselected even when offline.
					resetSelection();
					if (dev.gautam.appsbackup.data.AppUtils.isNetworkConnected(this))
						showUploadSheet();
					break;
			}
		}
	}

	/**
	 * Method to reset selection
	 */
	private void resetSelection() {
		// Clears the selection list and every model's checked flag, resets the header to llOne,
		// and swaps the progress panel back for the options.
		selectedApps.clear();
		llBackup.setVisibility(View.GONE);
		llOptions.setVisibility(View.VISIBLE);
		checkAllState = 0;
		cbSelectAll.setStateWithStyle(0, "Green");
		if (!adapter.getApps().isEmpty())
			for (AppsModel app : adapter.getApps())
				app.setChecked(false);
		tvItemTotalSelected.setText(R.string.no_item_selected);
		// Rebinds every row so the cleared checkboxes are drawn.
		adapter.notifyItemRangeChanged(0, adapter.getItemCount());
		if (viewSwitcher.getCurrentView() != llOne)
			viewSwitcher.showPrevious();
	}

	@Override
	public void onItemClick(View v, int pos) {
		// The toggle follows the row checkbox's current state, then mirrors it into the model and
		// selectedApps. pos indexes adapter.getApps().
		AppCompatCheckBox selectAppCheckBox = (AppCompatCheckBox) v.findViewById(R.id.cb_select_app);
		AppsModel appsModel = adapter.getApps().get(pos);
		if (selectAppCheckBox.isChecked()) {
			selectAppCheckBox.setChecked(false);
			appsModel.setChecked(false);
			selectedApps.remove(appsModel);
		} else {
			selectAppCheckBox.setChecked(true);
			appsModel.setChecked(true);
			selectedApps.add(appsModel);
		}
		if (selectedApps.size() > 0) {
			tvItemTotalSelected.setText(String.format(Locale.getDefault(),
					getString(R.string.select_apps), selectedApps.size(), getResources()
							.getQuantityString(R.plurals.total_dabba, selectedApps.size()),
					AppUtils.formatAppsSize(selectedApps)));
			if (viewSwitcher.getCurrentView() != llTwo)
				viewSwitcher.showNext();
			// The select-all box shows checked only when every listed app is selected.
			if (selectedApps.size() == adapter.getApps().size()) {
				cbSelectAll.setChecked(true);
			} else {
				cbSelectAll.setChecked(false);
			}
			if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
				bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			}
		} else {
			tvItemTotalSelected.setText(R.string.no_item_selected);
			if (viewSwitcher.getCurrentView() != llOne)
				viewSwitcher.showPrevious();
		}
		adapter.notifyItemChanged(pos);
	}

	@Override
	public void onItemLongClick(View v, int pos) {
		AppsModel model = adapter.getApps().get(pos);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_archived_apk_info, null);
		MaterialDialog materialDialog = new MaterialDialog.Builder(self).customView(view, true).cancelable(true).positiveText(R.string.dismiss)
				.onPositive(ApkScanActivity::dismissDialog)
				.build();
		populateAppInfo(view, model, materialDialog);
		materialDialog.show();
	}

	static void dismissDialog(MaterialDialog dialog,
	                                  DialogAction which) {
		dialog.dismiss();
	}

	/**
	 * Cycles the select all state: non archived apps, all apps, none
	 */
	@OnClick(R.id.cb_select_all)
	void onCheckAllClick() {
		// Cycles the select-all box through 0 (none), 1 (non-archived), 2 (all). State 1 adds the
		// non-archived apps to whatever is already selected. If that covers the whole list, it
		// jumps to 2, so the next click clears. For example, with 5 apps and none archived, one
		// click selects all 5 and sets state 2. If every app is archived, nothing is added and the
		// box style is left as it was.
		checkAllState++;
		if (checkAllState == 1) {
			for (AppsModel appsModel : adapter.getApps()) {
				if (!appsModel.isArchived()) {
					appsModel.setChecked(true);
					if (!selectedApps.contains(appsModel)) {
						selectedApps.add(appsModel);
					}
				}
			}
			if (!selectedApps.isEmpty()
					&& selectedApps.size() == adapter.getApps().size()) {
				checkAllState = 2;
				cbSelectAll.setStateWithStyle(checkAllState, "Green");
			} else if (!selectedApps.isEmpty()) {
				cbSelectAll.setStateWithStyle(checkAllState, "Green");
			}
		} else if (checkAllState == 2) {
			// Cleared first so that re-adding every app leaves no duplicates.
			selectedApps.clear();
			for (AppsModel appsModel : adapter.getApps()) {
				appsModel.setChecked(true);
				selectedApps.add(appsModel);
			}
			cbSelectAll.setStateWithStyle(2, "Green");
		} else {
			// Any count past 2 wraps back to 0 and clears both the flags and the list.
			checkAllState = 0;
			for (AppsModel appsModel : adapter.getApps()) {
				appsModel.setChecked(false);
			}
			selectedApps.clear();
			cbSelectAll.setStateWithStyle(checkAllState, "Green");
		}
		if (selectedApps.size() > 0) {
			tvItemTotalSelected.setText(String.format(Locale.getDefault(),
					getString(R.string.select_apps), selectedApps.size(), getResources()
							.getQuantityString(R.plurals.total_dabba, selectedApps.size()),
					AppUtils.formatAppsSize(selectedApps)));
			if (viewSwitcher.getCurrentView() != llTwo)
				viewSwitcher.showNext();
			if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
				bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			}
		} else {
			tvItemTotalSelected.setText(R.string.no_item_selected);
			if (viewSwitcher.getCurrentView() != llOne)
				viewSwitcher.showPrevious();
		}
		adapter.notifyItemRangeChanged(0, adapter.getItemCount());
	}

	/**
	 * Method to change the Layout (List to Grid and Grid to List)
	 *
	 * @param type layout type
	 */
	public void setLayoutType(LayoutManagerType type) {
		// Retain position in the RecyclerView
		int scrollPosition = 0;
		// if a layout manager has already been set, get current scroll position
		if (rvScannedApps.getLayoutManager() != null) {
			// The cast holds for both managers used here, since GridLayoutManager extends
			// LinearLayoutManager.
			scrollPosition = ((LinearLayoutManager) rvScannedApps.getLayoutManager())
					.findFirstVisibleItemPosition();
		}
		switch (type) {
			case LINEAR_LAYOUT_MANAGER:
				layoutManager = new LinearLayoutManager(self);
				layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
				Prefs.putInt("SCAN_LAYOUT_MANAGER_TYPE", 0);
				adapter.setLayoutMode(0);
				ibGrid.setImageResource(R.drawable.ic_view_grid);
				break;
			case GRID_LAYOUT_MANAGER:
				layoutManager = new GridLayoutManager(self, 4);
				layoutType = LayoutManagerType.GRID_LAYOUT_MANAGER;
				adapter.setLayoutMode(1);
				ibGrid.setImageResource(R.drawable.ic_view_list);
				Prefs.putInt("SCAN_LAYOUT_MANAGER_TYPE", 1);
				break;
			// The default branch writes neither the preference nor the adapter layout mode.
			default:
				layoutManager = new LinearLayoutManager(self);
				layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
		}
		rvScannedApps.setLayoutManager(layoutManager);
		// Scroll to previous position
		rvScannedApps.scrollToPosition(scrollPosition);
	}

	@OnClick({R.id.ll_one, R.id.ib_grid, R.id.iv_share, R.id.ib_delete,
			R.id.ib_cancel})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ib_grid:
				AnalyticsUtils.logEvent(this, "User interested in Grid to List", "click_event");
				if (layoutType == LayoutManagerType.GRID_LAYOUT_MANAGER) {
					setLayoutType(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
				} else {
					setLayoutType(LayoutManagerType.GRID_LAYOUT_MANAGER);
					layoutType = LayoutManagerType.GRID_LAYOUT_MANAGER;
					ibGrid.setImageResource(R.drawable.ic_view_list);
				}
				break;
			case R.id.ib_delete:
				AnalyticsUtils.logEvent(this, "Apps Delete on Apk Scan", "click_event");
				if (selectedApps.isEmpty()) {
					Toast.makeText(this, R.string.file_delete_select_msg, Toast.LENGTH_SHORT).show();
				} else {
					confirmDelete(selectedApps);
				}
				break;
			case R.id.ib_cancel:
				resetSelection();
				break;
			case R.id.iv_share:
				AnalyticsUtils.logEvent(this, "App sharing on Apk Scan", "click_event");
				if (selectedApps.isEmpty()) {
					Toast.makeText(this, "Please select apps to share", Toast.LENGTH_SHORT)
							.show();
				} else {
					ArrayList<File> fileList = new ArrayList<>();
					for (AppsModel appsModel : selectedApps) {
						fileList.add(new File(appsModel.getPath()));
					}
					// More than 100 files are refused with a message and nothing is shared. For
					// example, 101 selected shows share_limit.
					if (fileList.size() > 100) {
						Toast.makeText(this, getResources().getString(R.string.share_limit), Toast.LENGTH_SHORT).show();
						return;
					}
					FileUtils.shareFiles(fileList, this);
				}
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation goes through onBackPressed, so it also tries to show the
				// interstitial.
				onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asynchronous task to find apk files on the device storage in the background
	 */
	private class ScanAppsTask extends
			AsyncTask<File, String, List<AppsModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			crProgressBar.setVisibility(View.VISIBLE);
			rlCheck.setVisibility(View.GONE);
			llProgressMessage.setVisibility(View.VISIBLE);
			tvScanProgress.setText(R.string.scanning_path);
		}

		/**
		 * Breadth-first walk from file[0]. The root must exist and be executable and writable, and
		 * its length must be above 0; otherwise the result is empty. Directories named App Backup,
		 * TWRP, data or DCIM (any case) and names starting with a dot are skipped together with
		 * everything below them. Only names ending in ".apk" (case-sensitive) are collected. An
		 * exception during the walk returns an empty list, and one while building models returns
		 * what was built so far.
		 */
		@Override
		protected List<AppsModel> doInBackground(File... file) {
			List<AppsModel> archivedApps = new ArrayList<>();
			List<File> apkList = new ArrayList<>();
			Queue<File> fileQueue = new LinkedList<>();
			try {
				if (file != null && file.length > 0) {
					if (file[0] != null && file[0].canExecute() &&
							file[0].exists() && file[0].length() > 0) {
						File f = file[0];
						if (f != null && f.canExecute() && f.exists() && f.canWrite()) {
							if (f.canWrite()) {
								fileQueue.addAll(Arrays.asList(f.listFiles()));
								while (!fileQueue.isEmpty()) {
									File current = fileQueue.remove();
									if ((current.isDirectory()
											&& (!current.getName().equalsIgnoreCase("App Backup") && !current.getName().startsWith(".")
											&& !current.getName().equalsIgnoreCase("TWRP") && !current.getName().equalsIgnoreCase("data")
											&& !current.getName().equalsIgnoreCase("DCIM")))) {
										try {
											// A 1 ms pause per directory, then its path is
											// published, which paces the progress updates sent to
											// the UI thread.
											Thread.sleep(1);
										} catch (InterruptedException e) {
											e.printStackTrace();
										} finally {
											publishProgress(current.getAbsolutePath());
										}
										// listFiles returns null for unreadable directories, and
										// those are skipped.
										if (current.listFiles() != null
												&& current.listFiles().length >= 0) {
											fileQueue.addAll(Arrays.asList(current.listFiles()));
										}
									} else if (current.getName().endsWith(".apk")) {
										apkList.add(current);
									}
								}
								if (apkList != null && !apkList.isEmpty()) {
									for (File apkFile : apkList) {
										// Files AppUtils cannot turn into a model come back null
										// and are left out.
										AppsModel app = AppUtils.getArchiveModel(self, apkFile);
										if (app != null) {
											boolean isArchive = false;
											try {
												// Archived means the database holds this package
												// name with this version code. A database error
												// counts as not archived.
												isArchive = getDbInitializer().getAppModelDao()
														.isArchived(app.getPackageName(), app.getVersionCode());
											} catch (SQLException e) {
												e.printStackTrace();
											}
											app.setArchived(isArchive);
											archivedApps.add(app);
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return archivedApps;
		}

		@Override
		protected void onPostExecute(List<AppsModel> archivedApps) {
			super.onPostExecute(archivedApps);
			rlCheck.setVisibility(View.VISIBLE);
			crProgressBar.setVisibility(View.GONE);
			llProgressMessage.setVisibility(View.GONE);
			// The results are appended to appsList, the list the adapter was created with and the
			// one search filters from.
			appsList.addAll(archivedApps);
			adapter.setApps(appsList);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			try {
				// Only the latest published path is shown.
				if (values.length > 0) {
					tvScanProgress.setText(values[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void confirmDelete(final List<AppsModel> apps) {
		new MaterialDialog.Builder
				(this)
				.title(R.string.delete_dialog_title)
				.content(String.format(Locale.getDefault(),
						getString(R.string.delete_archived_file_dialog_msg), apps.size())).
				positiveText(R.string.yes)
				.negativeText(R.string.cancel)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
						new DeleteAppsTask(self, apps).execute();
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
					}
				}).build().show();
	}

	private void confirmUpload(final List<AppsModel> apps) {
		new MaterialDialog.Builder(this)
				.title(R.string.upload_google_drive)
				.content(
						String.format(Locale.getDefault(),
								getString(R.string.upload_google_drive_msg),
								apps.size())).positiveText(R.string.yes)
				.negativeText(R.string.cancel)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog,
					                    DialogAction which) {
						AnalyticsUtils.logEvent(self, "Apk Scan file uploading to google Drive", "upload_event");
						dialog.dismiss();
						// The upload starts only when the folder id is set, a client exists and
						// its isConnected() check passes. Otherwise the dialog simply closes.
						if (!TextUtils.isEmpty(Prefs.getString("APPS_FOLDER_DRIVE_ID", ""))
								&& getGoogleApiClient() != null
								&& getGoogleApiClient().isConnected()) {
							new UploadToDriveTask(self, apps).execute();
						}
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog,
					                    DialogAction which) {
						dialog.dismiss();
					}
				}).build().show();
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.app_search_menu, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search)
				.getActionView();
		searchView.setOnQueryTextListener(this);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Case-insensitive substring match on the app name, then the package name, using the default
	 * locale. Each model is added at most once, and an empty query matches everything.
	 */
	private List<AppsModel> filterApps(List<AppsModel> originalList,
	                                   String query) {
		query = query.toLowerCase();
		final List<AppsModel> filteredAppList = new ArrayList<>();
		for (final AppsModel model : originalList) {
			final String text = model.getAppName().toLowerCase();
			if (text.contains(query)) {
				filteredAppList.add(model);
			} else {
				final String pkgText = model.getPackageName().toLowerCase();
				if (pkgText.contains(query)) {
					filteredAppList.add(model);
				}
			}
		}
		return filteredAppList;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Always filters the full appsList, so deleting characters widens the result again.
		final List<AppsModel> filteredAppsList = filterApps(appsList, newText);
		adapter.updateApps(filteredAppsList);
		rvScannedApps.scrollToPosition(0);
		adapter.notifyDataSetChanged();
		return false;
	}

	/**
	 * Copies each selected apk into APP_STORAGE_PATH under a unique file name, then records it as
	 * archived and deletes the source.
	 */
	private class MoveAppsTask extends AsyncTask<Void, Void, Void> {

		private List<AppsModel> failedApps;
		private List<AppsModel> movedApps;
		private List<AppsModel> apps;
		private long bytesMoved = 0;
		private int itemsMoved = 0;

		MoveAppsTask(List<AppsModel> apps) {
			this.apps = new ArrayList<>(apps);
			failedApps = new ArrayList<>();
			movedApps = new ArrayList<>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btnBackupDone.setEnabled(false);
			tvProgressMessage.setText(R.string.perform_move);
			progressBar.setProgress(0);
			llOptions.setVisibility(View.GONE);
			llBackup.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// The loop works on a copy of the selection, so later changes to selectedApps do not
			// affect a move already running.
			for (int i = 0; i < apps.size(); i++) {
				final AppsModel model = apps.get(i);
				// Counted before the copy starts, so the progress text includes the file in
				// flight. For example, while the second of three files copies it reads "Moved 2
				// items".
				itemsMoved++;
				File src = new File(model.getPath());
				File dst = new File(Prefs.getString("APP_STORAGE_PATH", "") +
						File.separator + model.generateUniqueApkFileName());
				OutputStream out = null;
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(src);
					// Without direct write access, API 21 and up writes through a DocumentFile,
					// API 19 through a content Uri, and other levels skip the app, which is added
					// to failedApps.
					if (!FileUtils.isWritable(dst)) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							DocumentFile documentFile = FileUtils.getDocumentFile(dst, false,
									self);
							out = getContentResolver().openOutputStream(documentFile.getUri());
						} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
							Uri uri = UriUtils.getUriFromPath(dst.getAbsolutePath(), self);
							out = getContentResolver().openOutputStream(uri);
						} else {
							failedApps.add(model);
							continue;
						}
					} else {
						out = new FileOutputStream(dst);
					}
					if (out != null) {
						// Transfer bytes from in to out
						byte[] buf = new byte[32768];
						int len;
						while ((len = fis.read(buf)) > 0) {
							bytesMoved += len;
							runOnUiThread(new Runnable() {
								@SuppressLint("SetTextI18n")
								@Override
								public void run() {
									progressBar.setProgress((int) bytesMoved);
									progressBar.setMax((int) AppUtils.totalAppsSize(apps));
									tvProgressMessage.setText(String.format(Locale.getDefault(),
											"Moved %d items %s/%s", itemsMoved, AppUtils.formatSize(bytesMoved)
											, AppUtils.formatAppsSize(apps)));
									// Percent of the total size of all apps in the task. For
									// example, 3 MB moved of 12 MB gives 25%. bytesMoved is read
									// when the runnable runs, so it may already include later
									// chunks.
									tvStatus.setText((int) ((bytesMoved * 100) / AppUtils.totalAppsSize(apps)) + "%");
								}
							});
							out.write(buf, 0, len);
						}
						// The model is switched to the new path and marked archived before it is
						// inserted. Its row leaves the list only if the source file was actually
						// deleted.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									model.setArchived(true);
									model.setPath(dst.getAbsolutePath());
									model.setLast_modified(dst.lastModified());
									model.setNewApk(true);
									getDbInitializer().getAppModelDao().singleInsertData(model);
									Log.d("run", "run: ");
									if (src.delete()) {
										adapter.getApps().remove(model);
										appsList.remove(model);
										adapter.notifyDataSetChanged();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					Log.e("AmazeFileUtils", "Error when copying file from " + src.getAbsolutePath() + " to " +
							dst.getAbsolutePath(), e);
					failedApps.add(model);
					continue;
				} finally {
					try {
						if (fis != null) fis.close();
					} catch (Exception e) {
						failedApps.add(model);
					}
					try {
						if (out != null) out.close();
					} catch (Exception e) {
						failedApps.add(model);
					}
				}
				// Reached only when the copy neither threw nor hit the continue above.
				movedApps.add(model);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			btnBackupDone.setEnabled(true);
			tvProgressMessage.setText(String.format(Locale.getDefault(),
					getString(R.string.success_status), movedApps.size(), failedApps.size()));
			tvStatus.setText("");
		}
	}

	/**
	 * Deletes each apk through FileUtils.deleteFile. For each success, the database row for that
	 * path and the list entry are removed on the UI thread. Files that fail to delete stay listed,
	 * with no message.
	 */
	private class DeleteAppsTask extends
			AsyncTask<Void, Void, Void> {
		private List<AppsModel> apps;

		private ProgressDialog progressDialog;
		private Context context;


		private DeleteAppsTask(Context context, List<AppsModel> apps) {
			this.context = context;
			// Works on a copy, so resetSelection afterwards does not affect the loop.
			this.apps = new ArrayList<>(apps);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getString(R.string.deleting));
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			for (int i = 0; i < this.apps.size(); i++) {
				final AppsModel model = apps.get(i);
				File file = new File(model.getPath());
				boolean deleted = FileUtils.deleteFile(file, context);
				if (deleted) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								getDbInitializer().getAppModelDao()
										.deleteAppsData(model.getPath());
							} catch (SQLException e) {
								e.printStackTrace();
							}
							adapter.getApps().remove(model);
							appsList.remove(model);
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			Toast.makeText(self, "completed", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
			// The selection is reset only after every file was tried. The upload sheet follows if
			// online.
			resetSelection();
			if (dev.gautam.appsbackup.data.AppUtils.isNetworkConnected(self))
				showUploadSheet();
		}
	}

	/**
	 * Uploads each selected apk into the Drive folder stored under APPS_FOLDER_DRIVE_ID. Each file
	 * gets the unique apk file name and the apk MIME type. An optional notification (id 101)
	 * follows the progress.
	 */
	class UploadToDriveTask extends
			AsyncTask<Void, Void, Void> {
		private List<AppsModel> apps;
		private List<AppsModel> failedApps;
		private List<AppsModel> uploadedApps;
		private Context context;
		private long bytesUploaded = 0;
		private int itemsUploaded = 0;
		private DriveApi.DriveContentsResult driveContentsResult;
		private NotificationCompat.Builder notificationBuilder;
		private NotificationManager notificationManager;
		int notificationId = 101;

		UploadToDriveTask(Context ctx, List<AppsModel> apps) {
			this.apps = new ArrayList<>(apps);
			uploadedApps = new ArrayList<>();
			failedApps = new ArrayList<>();
			context = ctx;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btnBackupDone.setEnabled(false);
			tvProgressMessage.setText(R.string.perform_upload);
			// The bar runs in bytes, up to the total size of all apps cast to int.
			progressBar.setMax((int) AppUtils.totalAppsSize(apps));
			progressBar.setProgress(0);
			llOptions.setVisibility(View.GONE);
			llBackup.setVisibility(View.VISIBLE);
			// Notifications are on unless show_drive_notification is false. The same flag guards
			// every later use of notificationBuilder.
			if (Prefs.getBoolean("show_drive_notification", true)) {
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				notificationBuilder = new NotificationCompat.Builder(context);
				notificationBuilder.setContentTitle(getString(R.string.uploading_start_message))
						.setLargeIcon(AppUtils.getLargeIconDrawable(ApkScanActivity.this).getBitmap())
						.setAutoCancel(true)
						.setSmallIcon(android.R.drawable.stat_sys_upload);
				// Indeterminate until the first chunk replaces it with a real percentage.
				notificationBuilder.setProgress(100, 0, true);
				notificationManager.notify(notificationId, notificationBuilder.build());
			}

		}

		@Override
		protected Void doInBackground(Void... voids) {
			for (int i = 0; i < apps.size(); i++) {
				itemsUploaded++;
				final AppsModel model = apps.get(i);
				// The field is reassigned for every app, so each createFile result is judged by
				// its own status in onFileCreated.
				driveContentsResult = Drive.DriveApi.newDriveContents(getGoogleApiClient())
						.await();
				try {
					File file = new File(model.getPath());
					final DriveContents driveContents = driveContentsResult.getDriveContents();
					OutputStream outputStream = driveContents.getOutputStream();
					InputStream fileInputStream = new FileInputStream(file);
					byte[] buf = new byte[32768];
					int bytesRead;
					while ((bytesRead = fileInputStream.read(buf)) > 0) {
						bytesUploaded += bytesRead;
						runOnUiThread(new Runnable() {
							@SuppressLint("SetTextI18n")
							@Override
							public void run() {
								progressBar.setProgress((int) bytesUploaded);
								tvProgressMessage.setText(String.format(Locale.getDefault(),
										"Uploaded %d items %s/%s", itemsUploaded,
										AppUtils.formatSize(bytesUploaded), AppUtils.formatAppsSize(apps)));
								tvStatus.setText((int) ((bytesUploaded * 100) / AppUtils.totalAppsSize(apps)) + "%");
								if (Prefs.getBoolean("show_drive_notification", true)) {
									notificationBuilder.setContentTitle(getString(R.string.uploading_title));
									notificationBuilder.setContentText(String.format(Locale.getDefault(), "Uploaded %d items %s/%s", itemsUploaded, AppUtils.formatSize(bytesUploaded), AppUtils.formatAppsSize(apps)));
									// Percent of the total size of all apps. For example, 6 MB of
									// 24 MB shows 25 in a 0..100 bar.
									notificationBuilder.setProgress(100, (int) ((bytesUploaded * 100) / AppUtils.totalAppsSize(apps)), false);
									notificationManager.notify(notificationId, notificationBuilder.build());
								}
							}
						});
						outputStream.write(buf, 0, bytesRead);
					}
					fileInputStream.close();
					outputStream.close();
					final MetadataChangeSet metadataChangeSet =
							new MetadataChangeSet.Builder().setTitle(model.generateUniqueApkFileName())
									.setMimeType("application/vnd.android.package-archive").setStarred(true).build();
					DriveFolder folder = DriveId.decodeFromString(Prefs.getString("APPS_FOLDER_DRIVE_ID", "")).asDriveFolder();
					folder.createFile(getGoogleApiClient(), metadataChangeSet, driveContents)
							.setResultCallback(ApkScanDriveResultCallback.create(this, file, model));
					// Counted as uploaded once createFile has been issued, before its result
					// arrives.
					uploadedApps.add(model);
				} catch (Exception e) {
					e.printStackTrace();
					failedApps.add(model);
				}
			}
			return null;
		}

		/**
		 * Result of one createFile, paired with the file and app it was issued for.
		 */
		void onFileCreated(File file, AppsModel model, DriveFolder.DriveFileResult result) {
			if (result.getStatus().isSuccess()) {
				Log.d(TAG, "onResult: " + result.getStatus());
				// With AUTO_DELETE_ARCHIVED_FILES set (default false), the
				// local apk is deleted after a successful result. Its database
				// row and list entry are then removed on the UI thread.
				if (Prefs.getBoolean("AUTO_DELETE_ARCHIVED_FILES", false)
						&& FileUtils.deleteFile(file, ApkScanActivity.this)) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									getDbInitializer()
											.getAppModelDao().deleteApp(model);
								} catch (SQLException e) {
									e.printStackTrace();
								}
								adapter.getApps().remove(model);
								appsList.remove(model);
								adapter.notifyDataSetChanged();
							}
						});
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			btnBackupDone.setEnabled(true);
			tvProgressMessage.setText(String.format(Locale.getDefault(),
					getString(R.string.success_status), uploadedApps.size(),
					failedApps.size()));
			tvStatus.setText(R.string.upload_completed_message);
			Toast.makeText(ApkScanActivity.this, "Uploaded", Toast.LENGTH_SHORT).show();
			if (Prefs.getBoolean("show_drive_notification", true)) {
				notificationBuilder.setContentTitle(getString(R.string.upload_completed_message));
				notificationBuilder.setContentText(String.format(Locale.getDefault(),
						getString(R.string.success_status), uploadedApps.size(), failedApps.size()));
				notificationBuilder.setSmallIcon(R.drawable.upload_small_icon);
				// Reuses id 101, so the summary replaces the progress notification.
				notificationManager.notify(notificationId, notificationBuilder.build());
			}
		}

	}

	/*
	 * Shows the upload / install bottom sheet and detaches its view again when it closes
	 */
	private void showUploadSheet() {
		final BottomSheetDialog dialog = new BottomSheetDialog(this);
		dialog.setContentView(bottomDialogView);
		dialog.show();
		bottomDialogView.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (bottomDialogView != null) {
					ViewGroup group = (ViewGroup) bottomDialogView.getParent();
					if (group != null) {
						group.removeView(bottomDialogView);
					}
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (bottomDialogView != null) {
					ViewGroup group = (ViewGroup) bottomDialogView.getParent();
					if (group != null) {
						group.removeView(bottomDialogView);
					}
				}
			}
		});
	}

	/**
	 * Method to show Dialog containing app info
	 *
	 * @param view   dialog content view
	 * @param model  app shown in the dialog
	 * @param dialog dialog holding the view
	 */
	private void populateAppInfo(final View view, final AppsModel model, final MaterialDialog dialog) {
		ImageView imageView = ButterKnife.findById(view, R.id.iv_app_icon);
		FontTextView tvAppName = ButterKnife.findById(view, R.id.tv_app_name);
		FontTextView tvAppVersion = ButterKnife.findById(view, R.id.tv_version_name);
		FontTextView tvAppSize = ButterKnife.findById(view, R.id.tv_app_size);
		FontTextView tvLastModified = ButterKnife.findById(view, R.id.tv_installed_date);
		FontTextView tvPackageName = ButterKnife.findById(view, R.id.tv_pkg_name);
		FontTextView tvAppPath = ButterKnife.findById(view, R.id.tv_app_file_path);
		RelativeLayout llStorePage = ButterKnife.findById(view, R.id.ll_search_app);
		RelativeLayout llInstall = ButterKnife.findById(view, R.id.ll_app_install);

		imageLoader.loadIcon(imageView, model.getPath(), null);
		tvAppPath.setText(String.format(Locale.getDefault(), getString(R.string.path),
				model.getPath()));
		tvAppName.setText(model.getAppName());
		tvAppSize.setText(String.format(Locale.getDefault(), getString(R.string.size_info)
				, AppUtils.formatSize(model.getSize())));
		tvAppVersion.setText(String.format(Locale.getDefault(), "V%s", model.getVersionName()));
		tvLastModified.setText(String.format(Locale.getDefault(), getString(R.string.date),
				AppUtils.formatDate(model.getLast_modified())));
		tvPackageName.setText(String.format(Locale.getDefault(), getString(R.string.pkg_name),
				model.getPackageName()));
		llInstall.setVisibility(model.isInstalled() ? View.GONE : View.VISIBLE);
		llStorePage.setOnClickListener(v -> openStorePage(model, dialog, v));
		llInstall.setOnClickListener(v -> installApp(model, dialog, v));
	}

	/**
	 * Opens the market page of the app from the long click dialog
	 *
	 * @param model  {@link AppsModel}
	 * @param dialog {@link MaterialDialog}
	 * @param view   {@link View} which is clicked
	 */
	final void openStorePage(AppsModel model, MaterialDialog dialog, View view) {
		AppUtils.openMarketPage(self, model.getPackageName());
		dialog.dismiss();
	}

	/**
	 * Installs the apk from the long click dialog
	 *
	 * @param model  {@link AppsModel}
	 * @param dialog {@link MaterialDialog}
	 * @param view   {@link View} which is clicked
	 */
	void installApp(AppsModel model, MaterialDialog dialog, View view) {
		AppUtils.installApk(self, model.getPath());
		dialog.dismiss();
	}

	private void showRestoreWarning(final List<AppsModel> list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.warning);
		View view = LayoutInflater.from(builder.getContext())
				.inflate(R.layout.accessibility_tips_dialog_layout, null);
		builder.setView(view);
		AppCompatCheckBox checkBox = (AppCompatCheckBox) view
				.findViewById(R.id.cb_tip);
		FontTextView tvContent = (FontTextView) view
				.findViewById(R.id.tv_dialog_message);
		FontTextView tvTipMessage = (FontTextView) view
				.findViewById(R.id.tv_tip_message);
		checkBox.setOnClickListener(v -> onAccessibilityTipChecked(checkBox, v));

		tvContent.setText(String.format(Locale.getDefault(), getString(R.string.install_app_dialog_content), list.size()));
		// Checked once when the dialog is built. onRestoreConfirmed gets this value, not a fresh
		// check.
		final boolean isEnabled = AppUtils.isAccessibilityServiceEnabled(
				self, MyAccessibilityService.class);
		if (isEnabled) {
			checkBox.setVisibility(View.GONE);
			tvTipMessage.setText(R.string.has_set_on_tips);
		} else {
			checkBox.setVisibility(View.VISIBLE);
			tvTipMessage.setText(R.string.accessibility_install);
		}
		builder.setPositiveButton("Yes", (dialogInterface, i) -> onRestoreConfirmed(isEnabled, list, dialogInterface, i));
		builder.setNegativeButton("Cancel", ApkScanActivity::closeDialog);
		builder.show();

	}

	/**
	 * The click has already toggled the box, so the if/else leaves it unchanged. Only the store
	 * into ACCESSIBILITY_PERMISSION has an effect.
	 */
	static void onAccessibilityTipChecked(AppCompatCheckBox checkBox, View view) {
		if (checkBox.isChecked())
			checkBox.setChecked(true);
		else
			checkBox.setChecked(false);
		Prefs.putBoolean("ACCESSIBILITY_PERMISSION", checkBox.isChecked());
	}

	/**
	 * The apks are installed unless the user ticked the accessibility tip while the service is
	 * off. In that case an overlay is shown and the accessibility settings open with request code
	 * 1003 instead. Tip unticked, or service on, means the apks are installed directly.
	 */
	void onRestoreConfirmed(boolean isEnabled, List<AppsModel> list, DialogInterface dialogInterface, int i) {
		if (Prefs.getBoolean("ACCESSIBILITY_PERMISSION", false) && isEnabled) {
			if (!list.isEmpty())
				for (AppsModel appsModel : list) {
					AppUtils.installApk(this, appsModel.getPath());
				}
		} else if (Prefs.getBoolean("ACCESSIBILITY_PERMISSION", false) && !isEnabled) {
			//show overlay
			showAccessibilityOverlay();
			Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
			startActivityForResult(intent, 1003);
		} else {
			if (!list.isEmpty())
				for (AppsModel appsModel : list) {
					AppUtils.installApk(this, appsModel.getPath());
				}
		}
		dialogInterface.dismiss();
	}

	static void closeDialog(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}

	/**
	 * Adds a non-focusable system-alert overlay 60 px below the top. It fades in over 600 ms and
	 * starts fading out after 6000 ms. It is removed from the window manager only when that
	 * fade-out ends.
	 */
	private void showAccessibilityOverlay() {
		final AccessibilityTipsFloatingView tipsFloatingView =
				new AccessibilityTipsFloatingView(this, AccessibilityTipsFloatingView.STATE_ON);

		final WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT
		);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		params.x = 0;
		params.y = 60;
		manager.addView(tipsFloatingView, params);
		ObjectAnimator animator = ObjectAnimator.ofFloat(tipsFloatingView, "alpha", 0f, 1.0f);
		animator.setDuration(600);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animator);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				tipsFloatingView.setVisibility(View.VISIBLE);
			}
		});
		animatorSet.start();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ObjectAnimator animator = ObjectAnimator.ofFloat(tipsFloatingView, "alpha", 1.0f, 0f);
				animator.setDuration(600);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(animator);
				animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						tipsFloatingView.setVisibility(View.GONE);
						manager.removeView(tipsFloatingView);
					}
				});
				animatorSet.start();
			}
		}, 6000);

	}

	private void loadInterstitialAd() {
		// No new request is made while a load is running or an ad is already loaded.
		if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("825EFFA2EA3DE07E44238292363EDFEA")
					.addTestDevice("145F09247FF5C138AF533AC553EF4946")
					.build();
			interstitialAd.loadAd(adRequest);
		}
	}

	private void showInterstitialAd() {
		// With no ad ready, a load starts and back proceeds without an ad.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			loadInterstitialAd();
		}
	}

	@Override
	public void onBackPressed() {
		showInterstitialAd();
		super.onBackPressed();
	}
}
