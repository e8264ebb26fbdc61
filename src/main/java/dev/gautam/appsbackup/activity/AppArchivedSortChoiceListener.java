/*
 * Shares one stateless dialog click listener that passes the dialog and the clicked value to the
 * static AppArchivedActivity.applySortRule.
 */
package dev.gautam.appsbackup.activity;

final class AppArchivedSortChoiceListener implements android.content.DialogInterface.OnClickListener {
    private static final AppArchivedSortChoiceListener INSTANCE = new AppArchivedSortChoiceListener();

    private AppArchivedSortChoiceListener() {
    }

    public static android.content.DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @java.lang.Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        // The which value is passed on unchanged; for list dialogs Android sets it to the clicked
        // item's position.
        AppArchivedActivity.applySortRule(dialog, which);
    }
}
