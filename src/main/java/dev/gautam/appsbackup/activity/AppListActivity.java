/*
 * Lists installed apps from the local database and lets the user pick some to add to the auto
 * backup set. onCreate binds views, builds the list and its adapter, starts the database query and
 * prepares an interstitial ad, and each query result replaces the adapter's rows. Row taps and the
 * select-all box both edit the shared selectedApps list and each AppsModel's checked flag, then
 * refresh the save button and checkbox the same way. Saving hands a copy of the selection to a
 * background task that flags and stores each app, after which the selection and select-all state
 * are reset.
 */
package dev.gautam.appsbackup.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.adapter.AppListAdapter;
import dev.gautam.appsbackup.data.IconCache;
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.views.EmptyRecyclerView;
import dev.gautam.appsbackup.views.FontButton;
import dev.gautam.appsbackup.views.FontTextView;
import dev.gautam.appsbackup.views.ThreeStateCheckBox;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends DriveBaseActivity implements ItemClickListener {

    @Bind(R.id.title)
    FontTextView title;
    @Bind(R.id.cb_select_all)
    ThreeStateCheckBox cbSelectAll;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.app_bar)
    AppBarLayout appBar;
    @Bind(R.id.rv_installed_apps)
    EmptyRecyclerView rvInstalledApps;
    @Bind(R.id.btn_save_all)
    FontButton btnSaveAll;
    private List<AppsModel> apps = new ArrayList<>();
    private AppListAdapter adapter;
    /**
     * Alias of this, passed to the adapter as its second argument and used as the toast's context.
     */
    private AppListActivity activity = this;
    private String tag = AppListActivity.class.getSimpleName();
    /**
     * Apps the user has ticked, kept in step with each AppsModel's checked flag; its size compared
     * with the adapter's row count drives the select-all box and the save button.
     */
    private List<AppsModel> selectedApps = new ArrayList<>();
    /**
     * The value is also passed to the checkbox as its style state; onCheckAllClicked briefly
     * raises it to 3 before resetting it to 0.
     */
    private int checkAllState = 0; // none = 0, some = 1, all = 2
    public IconCache imageLoader;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        // Binding must come before setSupportActionBar and setupRecyclerView, which both use bound
        // fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            // The toolbar's own title is off; the bound title view carries the heading, set in
            // loadApps.
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        imageLoader = new IconCache(this, true, true);

        setupRecyclerView();
        // Initial load uses sorting rule 0 in ascending order; an SQLException is only printed,
        // leaving the list empty.
        try {
            loadApps(0, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.black_list_back_ad_unit));
        // Closing an ad requests the next one at once, so a later back press has one ready.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();
    }

    private void setupRecyclerView() {
        adapter = new AppListAdapter(apps, activity);
        rvInstalledApps.setAdapter(adapter);
        rvInstalledApps.setLayoutManager(new LinearLayoutManager(this));
        // The list's own size does not depend on its contents, so adapter changes need not
        // relayout it.
        rvInstalledApps.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = rvInstalledApps.getItemAnimator();
        // Change animations are off so the per-row and range refreshes after a tick redraw in
        // place.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        me.everything.android.ui.overscroll.OverScrollDecoratorHelper.setUpOverScroll(rvInstalledApps, me.everything.android.ui.overscroll.OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        // From here on, row taps reach onItemClick.
        adapter.setListener(this);
    }

    private void loadApps(int sortingRule, boolean isAsc) throws SQLException {
        // Each list the query emits passes the AppListMapper filter and then replaces the
        // adapter's rows; completion and errors are ignored.
        getDbInitializer().getAppModelDao().getInstalledAllApps(true, sortingRule, isAsc)
                .filter(AppListMapper.getInstance())
                .subscribe(new rx.Observer<List<AppsModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(List<AppsModel> appsModels) {
                        // A new emission replaces the rows, so the old selection is cleared with
                        // them and the heading is reset.
                        adapter.clear();
                        Log.d(tag, "onNext: " + appsModels.size());
                        adapter.setApps(appsModels);
                        selectedApps.clear();
                        if (selectedApps == null || selectedApps.isEmpty()) {
                            title.setText(R.string.activity_auto_backup);
                        }
                    }
                });
    }

    /**
     * Null-safe emptiness test that returns a boxed Boolean.
     */
    static Boolean isNotEmpty(List list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Each tap moves a cycle none, some, all, none. From 0 it ticks only apps not already in auto
     * backup, jumping to 2 if that covers every row. From 1 it ticks every row, including auto
     * backup ones. From 2 the increment gives 3, which falls to the else branch and unticks all.
     * Example with 5 rows, 2 already in auto backup: the first tap selects 3 (state 1), the second
     * selects 5 (state 2), the third clears (state 0).
     */
    @OnClick(R.id.cb_select_all)
    void onCheckAllClicked() {
        checkAllState = checkAllState + 1;
        if (checkAllState == 1) {
            for (AppsModel app : adapter.getApps()) {
                // The contains check stops an app already ticked by a row tap from being listed
                // twice.
                if (!app.isAutoBackup() && !selectedApps.contains(app)) {
                    app.setChecked(true);
                    selectedApps.add(app);
                }
            }
            if (!selectedApps.isEmpty() && selectedApps.size() == adapter.getApps().size()) {
                checkAllState = 2;
                cbSelectAll.setStateWithStyle(checkAllState, "white");
            } else if (!selectedApps.isEmpty()) {
                cbSelectAll.setStateWithStyle(checkAllState, "white");
            }

        } else if (checkAllState == 2) {
            // Cleared first so rows already ticked are not added a second time.
            selectedApps.clear();
            for (AppsModel app : adapter.getApps()) {
                app.setChecked(true);
                selectedApps.add(app);
            }
            cbSelectAll.setStateWithStyle(2, "white");
        } else {
            checkAllState = 0;
            for (AppsModel app : adapter.getApps()) {
                app.setChecked(false);
            }
            selectedApps.clear();
            cbSelectAll.setStateWithStyle(checkAllState, "white");
        }
        // The save button is enabled only while something is selected; the same refresh runs after
        // a row tap.
        if (selectedApps.size() > 0) {
            if (selectedApps.size() == adapter.getApps().size()) {
                cbSelectAll.setChecked(true);
            } else {
                cbSelectAll.setChecked(false);
            }
            btnSaveAll.setEnabled(true);
            btnSaveAll.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            btnSaveAll.setEnabled(false);
            btnSaveAll.setTextColor(ContextCompat.getColor(this, R.color.secondary_text));
        }
        // Every row is redrawn because the branches above changed checked flags across the whole
        // list.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row's on-screen checkbox decides the toggle direction; the model flag and
        // selectedApps follow it.
        AppCompatCheckBox check = (AppCompatCheckBox) view.findViewById(R.id.cb_select_app);
        AppsModel selected = adapter.getApps().get(position);
        if (check.isChecked()) {
            check.setChecked(false);
            selected.setChecked(false);
            selectedApps.remove(selected);
        } else {
            check.setChecked(true);
            selected.setChecked(true);
            selectedApps.add(selected);
        }
        if (selectedApps.size() > 0) {
            if (selectedApps.size() == adapter.getApps().size()) {
                cbSelectAll.setChecked(true);
            } else {
                cbSelectAll.setChecked(false);
            }
            btnSaveAll.setEnabled(true);
            btnSaveAll.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            btnSaveAll.setEnabled(false);
            btnSaveAll.setTextColor(ContextCompat.getColor(this, R.color.secondary_text));
        }
        // Only the tapped row changed, so only it is redrawn.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @OnClick(R.id.btn_save_all)
    void onSaveAll() {
        if (selectedApps != null && !selectedApps.isEmpty()) {
            // The task gets a copy, so taps during the save do not change the list it walks;
            // onPostExecute clears the selection once saving ends.
            new SaveAutoBackupTask(new ArrayList<>(selectedApps)).execute();
        }
    }

    /**
     * Runs the database writes off the UI thread, with a progress dialog shown from before the
     * first write until after the last.
     */
    private class SaveAutoBackupTask extends AsyncTask<Void, Void, Void> {
        private List<AppsModel> apps;
        private ProgressDialog progressDialog;

        public SaveAutoBackupTask(List<AppsModel> apps) {
            this.apps = apps;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AppListActivity.this);
            progressDialog.setMessage("saving auto backup list...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Apps are flagged and written one at a time; a failed write is printed and the loop
            // goes on, so the in-memory flag can be set while the stored one is not.
            for (AppsModel app : apps) {
                app.setAutoBackup(true);
                try {
                    getDbInitializer().getAppModelDao().updateAutoBackup(app);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // Adapter notifications must run on the main thread, so each write posts a full
                // refresh there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            progressDialog.dismiss();

            // Runs on the main thread after all writes; resetting checkAllState makes the next
            // select-all tap start from none.
            for (AppsModel app : adapter.getApps()) {
                app.setChecked(false);
            }
            selectedApps.clear();
            checkAllState = 0;
            cbSelectAll.setStateWithStyle(0, "white");

            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            Toast.makeText(activity, "App(s) saved for auto backup", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, so it also goes through the ad in onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadInterstitialAd() {

        // A request is skipped while one is in flight or an ad is already waiting, so the calls
        // from onCreate and onAdClosed do not stack loads.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            // Requests from the two listed test devices receive test ads.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("82525D6ACF0E1FBB8D7A8080AC9B94EB")
                    .addTestDevice("149E339B8C9F363C83230500942E31B2")
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void showInterstitialAd() {
        // If no ad is ready, a load is started for next time instead of waiting.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitialAd();
        }
    }

    @Override
    public void onBackPressed() {

        // The ad is shown first; back navigation goes ahead whether or not an ad appeared.
        showInterstitialAd();

        super.onBackPressed();
    }

}
