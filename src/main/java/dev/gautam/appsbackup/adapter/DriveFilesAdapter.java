/*
 * Shows a list of DriveFileModel entries in a RecyclerView, one row per file with its title, check
 * state, formatted date and size. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder, and a click on a row goes through dispatchItemClick to the optional
 * ItemClickListener with the row's current position. The list is held by reference, so setFiles,
 * clearFiles and changes made through getFiles all act on the same object.
 */
package dev.gautam.appsbackup.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.DriveFileModel;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.views.FontCheckBox;
import dev.gautam.appsbackup.views.FontTextView;

import java.util.List;

public class DriveFilesAdapter extends RecyclerView.Adapter {

    private List<DriveFileModel> files;
    private ItemClickListener itemClickListener;

    public DriveFilesAdapter(List<DriveFileModel> files, Context context) {
        this.files = files;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<DriveFileModel> getFiles() {
        return files;
    }

    /**
     * Replaces the whole list and redraws every row; no per-item change notices are sent, so there
     * is no item animation.
     */
    public void setFiles(List<DriveFileModel> files) {
        this.files = files;
        this.notifyDataSetChanged();
    }

    @Override
    public DriveFileViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_google_drive_files, viewGroup, false);
        /* create a ViewHolder to hold reference to all the views */
        return new DriveFileViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final DriveFileViewHolder holder = (DriveFileViewHolder) viewHolder;

        // RecyclerView passes a position from 0 to getItemCount() minus one.
        final DriveFileModel fileModel = files.get(position);
        holder.fileName.setText(fileModel.getTitle());
        // The checkbox mirrors the model's checked flag on every bind, so a recycled row never
        // keeps the previous file's state.
        holder.checkBox.setCheckedWithStyle(fileModel.isChecked(), "Green");
        // A new listener is set on every bind, replacing the one left from the item this row
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(holder, v);

            }
        });
        holder.fileDate.setText(AppUtils.formatDate(fileModel.getDate().getTime()));
        holder.fileSize.setText(AppUtils.formatSize(fileModel.getFileSize()));
    }

    private void dispatchItemClick(DriveFileViewHolder holder, View view) {
        // Clicks that arrive before setItemClickListener has been called are dropped.
        if (itemClickListener != null) {
            // getLayoutPosition is read when the click happens, so the position matches where the
            // row is drawn now rather than where it was when bound.
            itemClickListener.onItemClick(view, holder.getLayoutPosition());
        }
    }

    public void clearFiles() {
        this.files.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        if (files != null && files.size() != 0)
            return files.size();
        else
            return 0;
    }

    /* inner class to hold a reference to each item of RecyclerView */
    class DriveFileViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.file_name)
        FontTextView fileName;
        @Bind(R.id.file_size)
        FontTextView fileSize;
        @Bind(R.id.file_date)
        FontTextView fileDate;
        @Bind(R.id.checkBox)
        FontCheckBox checkBox;
        @Bind(R.id.layout)
        RelativeLayout layout;

        DriveFileViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            ButterKnife.bind(this, itemLayoutView);
        }
    }
}
