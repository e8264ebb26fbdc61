/*
 * Shows scanned apps as list or grid rows in a RecyclerView, each with icon, name, version, size,
 * date, selection box and an archive or installed label. The adapter keeps its own copy of the app
 * list: setApps swaps it wholesale, while updateApps turns a new list into remove, insert and move
 * steps so RecyclerView can animate each change. Clicks and long presses on a row reach the
 * optional ItemClickListener with the row's position read at press time, and icon loading goes to
 * the imageLoader of the ApkScanActivity passed in.
 */
package dev.gautam.appsbackup.adapter;

import android.graphics.drawable.Drawable;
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
import dev.gautam.appsbackup.activity.ApkScanActivity;
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.views.FontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScanAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AppsModel> apps;
    private ItemClickListener itemClickListener;
    /**
     * 0 selects the list row layout and any other value selects the grid layout; the field starts
     * at 0.
     */
    private int layoutMode;
    /**
     * Only the value "SCAN_TYPE", matched ignoring case, lets installed apps show the installed
     * label.
     */
    private String scanType;
    private ApkScanActivity activity;


    public ScanAppAdapter(List<AppsModel> apps, String scanType, ApkScanActivity activity) {
        // The list is copied, so later changes to the caller's list don't reach the adapter until
        // setApps or updateApps is called.
        this.apps = new ArrayList<>(apps);
        this.scanType = scanType;
        this.activity = activity;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Returns the adapter's own list, not a copy; editing it without a notify call leaves the view
     * out of step with the data.
     */
    public List<AppsModel> getApps() {
        return apps;
    }

    public void setApps(List<AppsModel> apps) {
        this.apps = new ArrayList<>(apps);
        this.notifyDataSetChanged();
    }


    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        // Rebinding everything makes RecyclerView ask getItemViewType again, and rows whose type
        // changed get new holders inflated with the other layout.
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView;
        // The viewType argument is not read here; layoutMode is checked directly, which gives the
        // same layout that getItemViewType reported for the same mode.
        if (layoutMode == 0) {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_list_installed, parent, false);
        } else {
            itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_grid_installed, parent, false);
        }
        return new AppViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AppViewHolder viewHolder = (AppViewHolder) holder;

        final AppsModel app = apps.get(position);

        viewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchItemClick(viewHolder, view);
            }
        });
        // Like the plain click above, reads the position when pressed.
        viewHolder.main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return dispatchItemLongClick(viewHolder.getAdapterPosition(), view);
            }
        });

        // if this app has been archived or not
        try {
            // Any exception in this try block is printed, and binding goes on with the checkbox,
            // texts and icon below.
            boolean isArchived = app.isArchived();
            if (isArchived) {
                viewHolder.ivHasBackup.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivHasBackup.setVisibility(View.GONE);
            }
            // archived apps get the archive label; otherwise, in scan mode, installed apps get the installed label
            if (isArchived) {
                app.setArchived(true);
                viewHolder.tvInstallArchive.setText(R.string.archive);
            } else {
                app.setArchived(false);
                // For example, an app that is not archived but installed gets the installed label
                // when scanType is "scan_type", and an empty label for any other scanType.
                if (scanType.equalsIgnoreCase("SCAN_TYPE")) {

                    if (app.isInstalled()) {
                        viewHolder.tvInstallArchive.setText(R.string.installed);
                    } else {
                        viewHolder.tvInstallArchive.setText("");
                    }
                } else {
                    viewHolder.tvInstallArchive.setText("");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set on every bind so a recycled row never keeps the previous app's check state.
        viewHolder.cbSelectApp.setChecked(app.isChecked());


        viewHolder.tvAppTitle.setText(app.getAppName());
        // For a versionName of "2.1" the text reads "V2.1".
        viewHolder.tvAppVersion.setText(String.format(Locale.getDefault(), "V%s", app.getVersionName()));
        viewHolder.tvInstalledApp.setText(AppUtils.formatDate(app.getLast_modified()));
        viewHolder.tvAppSize.setText(AppUtils.formatSize(app.getSize()));
        // The model's drawable is shown at once, before the loader starts.
        Drawable drawable = app.getDrawable(viewHolder.ivAppIcon.getContext());

        viewHolder.ivAppIcon.setImageDrawable(drawable);

        // cancelLoad runs on the same view before loadIcon, because a recycled ImageView may still
        // be tied to a load started for the app it showed earlier.
        activity.imageLoader.cancelLoad(viewHolder.ivAppIcon);
        activity.imageLoader.loadIcon(viewHolder.ivAppIcon, app.getPath(), null);

    }

    private void dispatchItemClick(AppViewHolder holder, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, holder.getAdapterPosition());
        }
    }

    private boolean dispatchItemLongClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemLongClick(view, position);
        }
        // Always returns true, so Android treats the long press as consumed even with no listener
        // set, and no plain click follows it.
        return true;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows rather than an exception.
        return apps != null && !apps.isEmpty() ? apps.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps layoutMode to two view types, 0 for list and 1 for grid, so holders inflated for
        // one layout are never reused for the other.
        return layoutMode == 0 ? 0 : 1;
    }

    /**
     * The steps must run in this order: removal leaves only apps also in newApps, which keeps
     * every insert index in range, and the last pass only rearranges. Example: apps [A, B, C] and
     * newApps [C, A, D]; B is removed giving [A, C], D is inserted at 2 giving [A, C, D], then A
     * moves from 0 to 1 giving [C, A, D]. Matching uses AppsModel.equals through contains and
     * indexOf.
     */
    public void updateApps(List<AppsModel> newApps) {
        removeMissingApps(newApps);
        insertNewApps(newApps);
        reorderApps(newApps);
    }

    private void removeMissingApps(List<AppsModel> newApps) {
        // Walks backwards so that removing index i leaves every index below i unchanged.
        for (int i = apps.size() - 1; i >= 0; i--) {
            final AppsModel app = apps.get(i);
            if (!newApps.contains(app)) {
                removeApp(i);
            }
        }
    }

    private void insertNewApps(List<AppsModel> newApps) {
        for (int i = 0, count = newApps.size(); i < count; i++) {
            final AppsModel app = newApps.get(i);
            if (!apps.contains(app)) {
                // Index i is in range because each app before i in newApps is already in apps by
                // this point, provided newApps holds no duplicates.
                insertApp(i, app);
            }
        }
    }

    private void reorderApps(List<AppsModel> newApps) {
        // Fills positions from the end: an app found for toPosition sits at or before it, so a
        // move only shifts items below toPosition and the slots already fixed above it stay put.
        for (int toPosition = newApps.size() - 1; toPosition >= 0; toPosition--) {
            final AppsModel app = newApps.get(toPosition);
            final int fromPosition = apps.indexOf(app);
            // Apps already at their target index are left alone and send no notice.
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveApp(fromPosition, toPosition);
            }
        }
    }

    private AppsModel removeApp(int position) {
        final AppsModel app = apps.remove(position);
        notifyItemRemoved(position);
        return app;
    }

    private void insertApp(int position, AppsModel app) {
        apps.add(position, app);
        notifyItemInserted(position);
    }

    /**
     * Removing and then adding at toPosition matches what notifyItemMoved describes, so the list
     * and the view stay in step.
     */
    private void moveApp(int fromPosition, int toPosition) {
        final AppsModel app = apps.remove(fromPosition);
        apps.add(toPosition, app);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Holds one row's views, filled by ButterKnife.bind so each view is looked up once per holder
     * rather than on every bind.
     */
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
}
