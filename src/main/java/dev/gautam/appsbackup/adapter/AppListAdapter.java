/*
 * Shows AppsModel entries as selectable rows in a RecyclerView for the owning AppListActivity,
 * marking apps that have auto-backup turned on. The adapter works on the caller's list object
 * directly, and setApps and clear both redraw every row. onBindViewHolder fills each row from its
 * model and wires clicks to an optional ItemClickListener. Icons are first set from the model and
 * then requested from the activity's imageLoader.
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
import dev.gautam.appsbackup.activity.AppListActivity;
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.views.FontTextView;

import java.util.List;
import java.util.Locale;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AppListActivity activity;

    private ItemClickListener listener;

    private List<AppsModel> apps;

    private int layoutType;

    /**
     * Keeps the caller's list itself, not a copy, so clear and any later changes made by the
     * caller act on the same object.
     */
    public AppListAdapter(List<AppsModel> models, AppListActivity activity) {
        this.apps = models;
        this.activity = activity;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public List<AppsModel> getApps() {
        return apps;
    }

    /**
     * Notifies straight away, so every row is rebound from the new list.
     */
    public void setApps(List<AppsModel> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // layoutType has no setter in this class and stays 0, so the list row layout is the one
        // inflated.
        if (layoutType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_list_installed, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_grid_installed, parent, false);
        }
        return new AppListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppListViewHolder appViewHolder = (AppListViewHolder) holder;
        final AppsModel app = apps.get(position);

        appViewHolder.main.setOnClickListener(view -> handleClick(appViewHolder, view));
        // The long click passes the position captured when this row was bound, while the click
        // reads the holder's current adapter position.
        appViewHolder.main.setOnLongClickListener(view -> handleLongClick(position, view));

        // The backup icon slot shows the auto-backup image here; ivNewAppIndicator and
        // tvInstallArchive are left as the layout defines them.
        if (app.isAutoBackup()) {
            appViewHolder.ivHasBackup.setImageResource(R.drawable.ic_auto_backup);
            appViewHolder.ivHasBackup.setVisibility(View.VISIBLE);
        } else {
            appViewHolder.ivHasBackup.setVisibility(View.GONE);
        }

        appViewHolder.cbSelectApp.setChecked(app.isChecked());
        appViewHolder.tvAppTitle.setText(app.getAppName());

        String version = String.format(Locale.getDefault(), "V%s", app.getVersionName());
        appViewHolder.tvAppVersion.setText(version);
        appViewHolder.tvInstalledApp.setText(AppUtils.formatDate(app.getLast_modified()));
        appViewHolder.tvAppSize.setText(AppUtils.formatSize(app.getSize()));
        appViewHolder.ivAppIcon.setImageDrawable(app.getDrawable(appViewHolder.ivAppIcon.getContext()));

        // Cancels any pending load on this reused ImageView before asking the loader for the icon
        // at the app's path.
        activity.imageLoader.cancelLoad(appViewHolder.ivAppIcon);
        activity.imageLoader.loadIcon(appViewHolder.ivAppIcon, app.getPath(), null);
    }

    void handleClick(AppListViewHolder appViewHolder, View view) {
        if (listener != null) {
            listener.onItemClick(view, appViewHolder.getAdapterPosition());
        }
    }

    /**
     * Returns true, so the long press is consumed whether or not a listener is set.
     */
    boolean handleLongClick(int position, View view) {
        if (listener != null)
            listener.onItemLongClick(view, position);
        return true;
    }

    @Override
    public int getItemCount() {
        return apps != null && !apps.isEmpty() ? apps.size() : 0;
    }

    /**
     * Empties the same list object the adapter was given, so the owner's list is cleared as well.
     */
    public void clear() {
        apps.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (layoutType == 0)
            return 0; // ListView
        else return 1; //GridView
    }

    static class AppListViewHolder extends RecyclerView.ViewHolder {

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

        public AppListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
