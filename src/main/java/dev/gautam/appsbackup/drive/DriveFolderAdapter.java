package dev.gautam.appsbackup.drive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.drive.DriveId;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.views.FontTextView;

import java.util.Locale;

public class DriveFolderAdapter extends com.google.android.gms.drive.b.a_2<com.google.android.gms.drive.i> {

    private com.google.android.gms.common.api.c_2 googleApiClient;

    public DriveFolderAdapter(Context context, com.google.android.gms.common.api.c_2 googleApiClient) {
        super(context, R.layout.item_drive_folder);
        this.googleApiClient = googleApiClient;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row from the list is reused as is; a new row is inflated only when none is
        // handed back.
        if (convertView == null) {
            convertView = View.inflate(b(), R.layout.item_drive_folder, null);
        }

        com.google.android.gms.drive.i folder = getItem(position);
        FontTextView title = (FontTextView) convertView.findViewById(R.id.tv_folder_name);
        FontTextView totalFileTextView = (FontTextView) convertView.findViewById(R.id.tv_total_item);

        title.setText(folder.e());

        DriveId driveId = folder.b();
        // The count arrives later through ItemCountCallback, which writes into this row's
        // item-count view rather than returning a value here.
        com.google.android.gms.drive.a_2.h.b(googleApiClient, driveId)
                .a(googleApiClient)
                .a(ItemCountCallback.create(totalFileTextView));

        return convertView;
    }

    /**
     * Leaves the text unchanged unless result.b().e() is true and result.c() is non-null;
     * otherwise formats folder.b() with the device locale, e.g. "3 item(s)".
     */
    static void setItemCount(FontTextView textView, com.google.android.gms.drive.b_2.b_3 result) {
        if (result.b().e()) {
            com.google.android.gms.drive.j folder = result.c();
            if (folder != null) {
                textView.setText(String.format(Locale.getDefault(), "%d item(s)", folder.b()));
            }
        }
    }
}
