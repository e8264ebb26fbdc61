/*
 * Lists share targets as icon-and-label rows inside the share dialog; tapping a row dismisses the
 * dialog and starts that row's prepared intent. AppShareTask supplies the list first and the
 * dialog later through setDialog.
 */
package dev.gautam.appsbackup.share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.views.FontTextView;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

    /**
     * Held by reference as passed in; rows read it by adapter position.
     */
    private List<ShareModel> shareModelList;
    private MaterialDialog dialog;

    void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    ShareAdapter(List<ShareModel> shareModelList) {
        this.shareModelList = shareModelList;
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simplerow, parent, false);
        return new ShareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShareViewHolder holder, int position) {
        // Each bind attaches a new click listener that captures this position's model, so a
        // recycled row launches the intent of whatever it now shows.
        final ShareModel shareModel = shareModelList.get(position);
        holder.icon.setVisibility(View.VISIBLE);
        holder.appName.setText(shareModel.getAppName());
        holder.icon.setImageDrawable(shareModel.getAppIcon());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog is dismissed before the launch. The null check covers clicks that
                    // come before setDialog has been called.
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    // Starts the activity from the row view's context; any failure, such as no
                    // matching activity, is only printed, and by then the dialog has already
                    // closed.
                    holder.itemView.getContext().startActivity(shareModel.getIntent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (shareModelList != null && !shareModelList.isEmpty()) ? shareModelList.size() : 0;
    }

    static class ShareViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_app_icon)
        ImageView icon;
        @Bind(R.id.tv_app_name)
        FontTextView appName;

        public ShareViewHolder(View itemView) {
            super(itemView);
            // Fills icon and appName from the row layout by their ids.
            ButterKnife.bind(this, itemView);
        }
    }
}
