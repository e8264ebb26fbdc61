package dev.gautam.appsbackup.drive;

import dev.gautam.appsbackup.views.FontTextView;

// Shows the number of items of a Drive folder once its listing result arrives.
final class ItemCountCallback implements com.google.android.gms.common.api.ResultCallback {
    private final FontTextView textView;

    /**
     * Holds the view that the result will update, and tags it as the view's latest request.
     */
    private ItemCountCallback(FontTextView textView) {
        this.textView = textView;
        textView.setTag(this);
    }

    public static com.google.android.gms.common.api.ResultCallback create(FontTextView textView) {
        return new ItemCountCallback(textView);
    }

    @Override
    public void onResult(com.google.android.gms.common.api.Result result) {
        if (textView.getTag() == this) DriveFolderAdapter.setItemCount(textView, (com.google.android.gms.drive.DriveApi.MetadataBufferResult) result);
    }
}
