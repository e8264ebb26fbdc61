package dev.gautam.appsbackup.drive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.drive.DriveId;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.views.FontTextView;

import java.util.Locale;

public class DriveFolderAdapter extends com.google.android.gms.drive.widget.DataBufferAdapter<com.google.android.gms.drive.Metadata> {

    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;

    public DriveFolderAdapter(Context context, com.google.android.gms.common.api.GoogleApiClient googleApiClient) {
        super(context, R.layout.item_drive_folder);
        this.googleApiClient = googleApiClient;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row from the list is reused as is; a new row is inflated only when none is
        // handed back.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_drive_folder, null);
        }

        com.google.android.gms.drive.Metadata folder = getItem(position);
        FontTextView title = convertView.findViewById(R.id.tv_folder_name);
        FontTextView totalFileTextView = convertView.findViewById(R.id.tv_total_item);

        title.setText(folder.getTitle());
        totalFileTextView.setText(null);

        DriveId driveId = folder.getDriveId();
        // The count arrives later through ItemCountCallback, which writes into this row's
        // item-count view rather than returning a value here, unless the row was bound again since.
        com.google.android.gms.drive.Drive.DriveApi.getFolder(googleApiClient, driveId)
                .listChildren(googleApiClient)
                .setResultCallback(ItemCountCallback.create(totalFileTextView));

        return convertView;
    }

    /**
     * Leaves the text unchanged unless the status is a success and the buffer is non-null;
     * otherwise formats its count with the device locale, e.g. "3 item(s)".
     */
    static void setItemCount(FontTextView textView, com.google.android.gms.drive.DriveApi.MetadataBufferResult result) {
        if (result.getStatus().isSuccess()) {
            com.google.android.gms.drive.MetadataBuffer children = result.getMetadataBuffer();
            if (children != null) {
                textView.setText(String.format(Locale.getDefault(), "%d item(s)", children.getCount()));
            }
        }
    }
}
