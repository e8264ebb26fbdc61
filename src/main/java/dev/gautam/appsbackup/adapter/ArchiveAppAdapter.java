/*
 * Shows app entries as list or grid rows and forwards taps and long presses to an
 * ItemClickListener. Each row has an icon, name, version, date, size, checkbox, a new-app marker
 * and an installed mark. The adapter works on its own copy of the given list. setItems swaps the
 * whole copy and redraws everything, while updateItems changes the copy step by step with remove,
 * insert and move notices. Icons go through the activity's imageLoader, which each bind calls with
 * the row's path.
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
import dev.gautam.appsbackup.activity.AppArchivedActivity;
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.views.FontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArchiveAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A private copy made in the constructor and in setItems. getItems hands out this copy itself,
     * so edits made through it skip the change notices.
     */
    private List<AppsModel> items;
    private int layoutMode = 0;
    private ItemClickListener listener;
    private AppArchivedActivity activity;

    public ArchiveAppAdapter(List<AppsModel> items,AppArchivedActivity activity) {
        this.items = new ArrayList<>(items);
        this.activity = activity;
    }

    public void setItemListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public List<AppsModel> getItems() {
        return items;
    }

    public void setItems(List<AppsModel> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is not read and layoutMode decides instead. This gives the same answer, because
        // getItemViewType derives the type from layoutMode.
        if (layoutMode==0){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_list_installed, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_grid_installed, parent, false);
        }
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AppViewHolder appHolder = ((AppViewHolder) holder);
        final AppsModel apk = items.get(position);
        appHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // getAdapterPosition is read at tap time, so the reported index follows later
                    // inserts, removals and moves. It is RecyclerView.NO_POSITION (-1) while the
                    // row is being removed.
                    listener.onItemClick(v, appHolder.getAdapterPosition());
                }
            }
        });

        appHolder.main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, appHolder.getAdapterPosition());
                }
                // Returning true marks the long press as handled, so no plain click follows it.
                return true;
            }
        });

        if (apk.isInstalled()) {
            appHolder.tvInstallArchive.setText(R.string.installed);
            appHolder.ivHasBackup.setVisibility(View.VISIBLE);
        } else {
            appHolder.tvInstallArchive.setText("");
        }

        // INVISIBLE keeps the marker's space in the layout, whereas the GONE on the next line
        // drops the backup mark's space entirely.
        appHolder.ivNewAppIndicator.setVisibility(apk.isNewApk() ? View.VISIBLE : View.INVISIBLE);
        appHolder.ivHasBackup.setVisibility(apk.isInstalled() ? View.VISIBLE : View.GONE);
        appHolder.cbSelectApp.setChecked(apk.isChecked());
        appHolder.tvAppTitle.setText(apk.getAppName());
        // A version name of 2.1 shows as V2.1.
        appHolder.tvAppVersion.setText(String.format(Locale.getDefault(), "V%s", apk.getVersionName()));
        appHolder.tvInstalledApp.setText(AppUtils.formatDate(apk.getLast_modified()));
        appHolder.tvAppSize.setText(AppUtils.formatSize(apk.getSize()));

        appHolder.ivAppIcon.setImageDrawable(apk.getDrawable(appHolder.ivAppIcon.getContext()));

        // Cancels any load still tied to this reused ImageView before starting one for this row's
        // path.
        activity.imageLoader.cancelLoad(appHolder.ivAppIcon);
        activity.imageLoader.loadIcon(appHolder.ivAppIcon, apk.getPath(),null);
    }

    @Override
    public int getItemCount() {
        if (items!=null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
    }

    public void clearItems(){
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each mode its own view type stops rows built for the old mode from being reused
        // after setLayoutMode. Any nonzero mode counts as the grid.
        return layoutMode == 0 ? 0 : 1;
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

        public AppViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    // Brings the current list in line with the given one through single remove, insert and move steps
    public void updateItems(List<AppsModel> items) {
        removeMissingItems(items);
        addNewItems(items);
        reorderItems(items);
    }

    /**
     * Walks from the end, so removing index i only shifts entries that were already visited.
     * Membership is tested through contains, which uses AppsModel equality.
     */
    private void removeMissingItems(List<AppsModel> items) {
        for (int i = this.items.size() - 1; i >= 0; --i) {
            AppsModel item = this.items.get(i);
            if (!items.contains(item)) {
                removeItem(i);
            }
        }
    }


    /**
     * Inserting at i is always in range, because every earlier entry of the new list is already
     * present, so the current list holds at least i entries here. Example: current [A, C] and new
     * [C, A, D] inserts D at 2, giving [A, C, D].
     */
    private void addNewItems(List<AppsModel> items) {
        int count = items.size();
        for (int i = 0; i < count; ++i) {
            AppsModel item = items.get(i);
            if (!this.items.contains(item)) {
                insertItem(i, item);
            }
        }
    }

    /**
     * Going from the last slot down, every position after i already holds its final entry. So the
     * entry is found at or before i, and moving it leaves those later positions alone. Example:
     * [A, C, D] toward [C, A, D] leaves D in place, moves A from 0 to 1 giving [C, A, D], and then
     * finds C already at 0.
     */
    private void reorderItems(List<AppsModel> items) {
        for (int i = items.size() - 1; i >= 0; --i) {
            AppsModel item = items.get(i);
            int fromPosition = this.items.indexOf(item);
            if (fromPosition >= 0 && fromPosition != i) {
                moveItem(fromPosition, i);
            }
        }
    }

    private AppsModel removeItem(int position) {
        AppsModel model = items.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    private void insertItem(int position, AppsModel model) {
        items.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Removing and then adding at toPosition matches how notifyItemMoved reads the two indices, so
     * the view and the list stay in step.
     */
    private void moveItem(int fromPosition, int toPosition) {
        AppsModel model = items.remove(fromPosition);
        items.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
