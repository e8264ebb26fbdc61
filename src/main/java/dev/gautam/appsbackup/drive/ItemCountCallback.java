package dev.gautam.appsbackup.drive;

import dev.gautam.appsbackup.views.FontTextView;

// Shows the number of items of a Drive folder once its listing result arrives.
final class ItemCountCallback implements com.google.android.gms.common.api.h {
    private final FontTextView textView;

    /**
     * Holds the view that the result will update.
     */
    private ItemCountCallback(FontTextView textView) {
        this.textView = textView;
    }

    public static com.google.android.gms.common.api.h create(FontTextView textView) {
        return new ItemCountCallback(textView);
    }

    @Override
    public void a(com.google.android.gms.common.api.g r) {
        DriveFolderAdapter.setItemCount(textView, (com.google.android.gms.drive.b_2.b_3) r);
    }
}
