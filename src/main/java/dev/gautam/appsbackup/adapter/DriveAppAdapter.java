/*
 * Shows app entries as list or grid rows and reports taps and long presses to an
 * ItemClickListener. Each row has a name, version, date, size, a fixed document icon, a new-app
 * marker, a checkbox and an archived label. The caller's list is kept as is rather than copied, so
 * the adapter and its caller share one list. setLayoutMode picks the row layout, and
 * getItemViewType ties the view type to that mode so rows built for the old mode are not reused
 * after a switch.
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
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.AppsModel;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.views.FontTextView;

import java.util.List;
import java.util.Locale;

public class DriveAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object the caller passed in, so clearItems empties it for the caller too.
     * Changes the caller makes without setItems or a notify call are not announced to the view.
     */
    private List<AppsModel> items;
    private int layoutMode = 0;
    private ItemClickListener listener;


    public DriveAppAdapter(List<AppsModel> items) {
        this.items = items;
    }

    public void setItemListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public List<AppsModel> getItems() {
        return items;
    }

    public void setItems(List<AppsModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (layoutMode == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_list_installed, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apk_grid_installed, parent, false);
        }
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AppViewHolder appHolder = ((AppViewHolder) holder);
        final AppsModel apk = items.get(position);

        // A tap reports the holder's current adapter position, which is RecyclerView.NO_POSITION
        // (-1) while a removal is pending.
        appHolder.main.setOnClickListener(view -> notifyItemClick(appHolder, view));
        // A long press reports the position captured when this row was bound, not a fresh lookup.
        appHolder.main.setOnLongClickListener(view -> notifyItemLongClick(position, view));

        // A row that is not archived gets an empty label, so a recycled view does not keep the
        // text of an earlier item.
        if (apk.isArchived()) {
            appHolder.tvInstallArchive.setText(R.string.archived);
        } else {
            appHolder.tvInstallArchive.setText("");
        }

        appHolder.ivNewAppIndicator.setVisibility(apk.isNewApk() ? View.VISIBLE : View.INVISIBLE);
        appHolder.cbSelectApp.setChecked(apk.isChecked());
        appHolder.tvAppTitle.setText(apk.getAppName());
        appHolder.tvAppVersion.setText(String.format(Locale.getDefault(), "V%s", apk.getVersionName()));
        appHolder.tvInstalledApp.setText(AppUtils.formatDate(apk.getLast_modified()));
        appHolder.tvAppSize.setText(AppUtils.formatSize(apk.getSize()));
        appHolder.ivAppIcon.setImageResource(R.drawable.ic_apk_doc);

    }

    void notifyItemClick(AppViewHolder holder, View view){
        if(listener != null) {
            listener.onItemClick(view, holder.getAdapterPosition());
        }
    }

    /**
     * Returns true whether or not a listener is set, which marks the long press as handled so no
     * plain click follows it.
     */
    boolean notifyItemLongClick(int position, View view){
        if (listener != null) {
            listener.onItemLongClick(view, position);
        }

        return true;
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
        // Any nonzero layoutMode counts as the grid, matching the layout choice in
        // onCreateViewHolder.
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
}
