/*
 * Feeds a RecyclerView with rows for a list of AppsModel entries, drawing each row as a list or
 * grid item chosen by layoutType. onBindViewHolder fills in the row's text, its backup and new-app
 * markers and its icon, and sends clicks and long clicks to an ItemClickListener. updateApps
 * brings the adapter's own copy of the list in line with a new list in three passes (remove,
 * insert, reorder), with a notify call for each step, while setApps swaps the list without any
 * notify.
 */
package dev.gautam.appsbackup.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.activity.AppBackupActivity;
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.views.FontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private boolean active = true;
    private List<AppsModel> apps;

    /**
     * Compared case-insensitively with "SCAN_TYPE" in onBindViewHolder to decide whether
     * unarchived rows show the installed label.
     */
    private String scanType;

    private AppBackupActivity activity;

    /**
     * 0 selects the list row layout; any other value selects the grid layout.
     */
    private int layoutType;

    private ItemClickListener listener;

    /**
     * The list is copied, so later changes to the caller's list don't reach the adapter, and
     * updateApps diffs against this copy.
     */
    public AppAdapter(List<AppsModel> apps, String scanType, AppBackupActivity activity) {
        this.apps = new ArrayList<>(apps);
        this.scanType = scanType;
        this.activity = activity;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list rather than a copy; changing it directly skips the notify
     * calls that updateApps makes.
     */
    public List<AppsModel> getApps() {
        return apps;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so rows on screen keep showing the old
     * data until the caller triggers a notify.
     */
    public void setApps(List<AppsModel> apps) {
        this.apps = new ArrayList<>(apps); //copy it inside a new ArrayList
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * viewType is not consulted and layoutType is read at creation time, so a changed layoutType
     * only affects holders created afterwards.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (layoutType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_list_installed, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_grid_installed, parent, false);
        }
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppViewHolder appviewholder = (AppViewHolder) holder;
        final AppsModel app = apps.get(position);

        // Click and long click read the holder's position when tapped.
        appviewholder.main.setOnClickListener(view -> handleClick(appviewholder, view));
        appviewholder.main.setOnLongClickListener(view -> handleLongClick(appviewholder.getAdapterPosition(), view));

        try {
            // Any exception in this block is printed and binding continues below, so the title,
            // size and icon are still set.
            boolean archived = app.isArchived();
            appviewholder.ivHasBackup.setVisibility(archived ? View.VISIBLE : View.GONE);
            if (archived) {
                app.setArchived(true);
                appviewholder.tvInstallArchive.setText(R.string.archive);
            } else {
                app.setArchived(false);
                // Unarchived rows show the installed label only when scanType is "SCAN_TYPE" and
                // the app is installed; every other case clears the text so a reused holder does
                // not keep a previous row's label.
                if (scanType.equalsIgnoreCase("SCAN_TYPE")) {
                    if (app.isInstalled()) {
                        appviewholder.tvInstallArchive.setText(R.string.installed);
                    } else {
                        appviewholder.tvInstallArchive.setText("");
                    }
                } else {
                    appviewholder.tvInstallArchive.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        appviewholder.ivNewAppIndicator.setVisibility(app.isNewApk() ? View.VISIBLE : View.INVISIBLE);
        appviewholder.cbSelectApp.setChecked(app.isChecked());
        appviewholder.tvAppTitle.setText(app.getAppName());
        appviewholder.tvAppVersion.setText(String.format(Locale.getDefault(), "V%s", app.getVersionName()));
        appviewholder.tvInstalledApp.setText(AppUtils.formatDate(app.getLast_modified()));
        appviewholder.tvAppSize.setText(AppUtils.formatSize(app.getSize()));

        appviewholder.ivAppIcon.setImageDrawable(app.getDrawable(appviewholder.ivAppIcon.getContext()));

        // Holders are reused across positions, so any pending load on this ImageView is cancelled
        // before a new one is started from the app's path.
        activity.imageLoader.cancelLoad(appviewholder.ivAppIcon);
        activity.imageLoader.loadIcon(appviewholder.ivAppIcon, app.getPath(), null);
    }

    void handleClick(AppViewHolder viewHolder, View view) {
        if (listener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed; that value goes to the listener unchanged.
            listener.onItemClick(view, viewHolder.getAdapterPosition());
        }
    }

    boolean handleLongClick(int position, View view) {
        if (listener != null) {
            listener.onItemLongClick(view, position);
        }
        // Returning true marks the long press as handled even when no listener is set.
        return true;
    }

    @Override
    public int getItemCount() {
        return apps != null && !apps.isEmpty() ? apps.size() : 0;
    }

    public void clear() {
        apps.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (layoutType == 0) {
            return 0; // ListView
        } else {
            return 1; // GridView
        }
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_app_icon)
        ImageView ivAppIcon;
        @Bind(R.id.iv_has_backup)
        ImageView ivHasBackup;
        @Bind(R.id.iv_new_app_indicator)
        ImageView ivNewAppIndicator;
        @Bind(R.id.tv_app_title)
        FontTextView tvAppTitle;
        @Bind(R.id.tv_app_version)
        FontTextView tvAppVersion;
        @Bind(R.id.tv_app_size)
        FontTextView tvAppSize;
        @Bind(R.id.tv_installed_app)
        FontTextView tvInstalledApp;
        @Bind(R.id.cb_select_app)
        AppCompatCheckBox cbSelectApp;
        @Bind(R.id.tv_install_archive)
        FontTextView tvInstallArchive;
        @Bind(R.id.main)
        LinearLayout main;

        public AppViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The three passes must run in this order. Example: apps [A, B, C] and updatedApps [C, A, D].
     * removeMissing drops B to give [A, C], addNew inserts D at index 2 to give [A, C, D], and
     * reorderApps moves A from 0 to 1 to give [C, A, D]. Matching uses contains and indexOf, so it
     * depends on AppsModel.equals.
     */
    public void updateApps(List<AppsModel> updatedApps) {
        removeMissing(updatedApps);
        addNew(updatedApps);
        reorderApps(updatedApps);
    }


    private void removeMissing(List<AppsModel> newAppsList) {
        // Walks backwards so that each removal does not shift the indexes still to be visited.
        for (int i = apps.size() - 1; i >= 0; i--) {
            final AppsModel appsModel = apps.get(i);
            if (!newAppsList.contains(appsModel)) {
                removeAt(i);
            }
        }
    }

    private void addNew(List<AppsModel> newAppsList) {
        // With distinct entries, apps already holds all of newAppsList[0..i-1] when step i runs,
        // so index i is never past the end.
        for (int i = 0, count = newAppsList.size(); i < count; i++) {
            final AppsModel appsModel = newAppsList.get(i);
            if (!apps.contains(appsModel)) {
                insertAt(i, appsModel);
            }
        }
    }

    private void reorderApps(List<AppsModel> newAppsList) {
        // Works from the last index down: positions above i already hold their final items, so
        // this item sits at or before i, and moving it to i leaves those higher positions
        // unchanged.
        for (int i = newAppsList.size() - 1; i >= 0; i--) {
            final AppsModel appsModel = newAppsList.get(i);
            int fromPosition = apps.indexOf(appsModel);
            if (fromPosition >= 0 && fromPosition != i) {
                moveItem(fromPosition, i);
            }
        }
    }

    private AppsModel removeAt(int position) {
        final AppsModel appsModel = apps.remove(position);
        notifyItemRemoved(position);
        return appsModel;
    }

    private void insertAt(int position, AppsModel model) {
        apps.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final AppsModel model = apps.remove(fromPosition);
        apps.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

}
