/*
 * Robolectric tests of FileUtils sharing and deletion, and of views that take their fonts from
 * FontCache. sender fakes an installed app whose activity accepts one action and MIME type. The
 * share test registers three such apps, shares two files from MainActivity, reads the app names
 * from the dialog's list and clicks one row to check the intent it sends.
 */
package dev.gautam.appsbackup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.TestApps;
import dev.gautam.appsbackup.activity.MainActivity;
import dev.gautam.appsbackup.data.MimeTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SharedLayerTest {

    private static ComponentName sender(String pkg, String label, String action, String type) throws Exception {
        TestApps.install(pkg, label, 1);
        ComponentName component = new ComponentName(pkg, pkg + ".SendActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity must be known before its filter is added, since Robolectric's
        // addIntentFilterForActivity throws NameNotFoundException for an unknown activity;
        // addDataType throws for a malformed type, hence throws Exception.
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addDataType(type);
        pm.addIntentFilterForActivity(component, filter);
        return component;
    }

    @Test
    public void shareOffersTheAppsThatTakeTheFilesAndSendsThemToThePickedOne() throws Exception {
        ComponentName mail = sender("org.sample.mail", "Mail", Intent.ACTION_SEND_MULTIPLE, MimeTypes.APK);
        sender("org.sample.chat", "Chat", Intent.ACTION_SEND_MULTIPLE, MimeTypes.APK);
        // Notes takes only text/plain, so it must not be offered for APK files; the expected names
        // leave it out.
        sender("org.sample.notes", "Notes", Intent.ACTION_SEND_MULTIPLE, "text/plain");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ArrayList<File> files = new ArrayList<>();
        for (String name : new String[] {"a.apk", "b.apk"}) {
            File file = new File(activity.getCacheDir(), name);
            file.createNewFile();
            files.add(file);
        }

        FileUtils.shareFiles(files, activity);
        TestApps.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = ((MaterialDialog) dialog).getRecyclerView();
        List<String> names = new ArrayList<>();
        View mailRow = null;
        // getChildCount counts only rows that are laid out, so an app beyond the shown rows would
        // not be read.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString();
            names.add(name);
            if (name.equals("Mail")) mailRow = row;
        }
        // Sorting by natural order makes the check independent of the order in which the dialog
        // lists the apps.
        names.sort(null);
        assertEquals(Arrays.asList("Chat", "Mail"), names);

        // mailRow stays null if no row reads Mail, and the click then throws NullPointerException.
        mailRow.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(mail, sent.getComponent());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // The stream extra must hold the file URIs of both files, in the order of the list given
        // to shareFiles.
        assertEquals(Arrays.asList(Uri.fromFile(files.get(0)), Uri.fromFile(files.get(1))),
                sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Picking an app must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFileOnTheCardWithNoGrantedFolderIsNotDeletedAndNothingThrows() {
        File gone = new File(FileUtils.getExternalStorageDirs(RuntimeEnvironment.getApplication())[0], "App Backup/Apks/gone.apk");
        // The file is never created; both calls must end quietly with null and false, because an
        // exception fails the test.
        assertNull(FileUtils.getDocumentFile(gone, false, RuntimeEnvironment.getApplication()));
        assertFalse(FileUtils.deleteFile(gone, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void fontViewsLoadTheirFontFromAssets() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        View sheet = LayoutInflater.from(activity).inflate(R.layout.app_backup_bottom_sheet, null);
        // assertSame checks identity, so it passes only when FontCache returns the very Typeface
        // object the view received for that path; the null context is passed after inflation has
        // already asked for the path.
        assertSame(FontCache.getTypeface(null, "fonts/Roboto-Medium.ttf"),
                ((TextView) sheet.findViewById(R.id.btn_backup_done)).getTypeface());
        assertSame(FontCache.getTypeface(null, "fonts/Roboto-Regular.ttf"),
                ((TextView) sheet.findViewById(R.id.tv_progress_message)).getTypeface());
    }
}
