/*
 * Robolectric tests of the SMS screens, run against FakeSmsProvider with read and storage
 * permissions granted and the backup folders created. The helpers drive the UI as a user would:
 * dashboard() waits for the count to load, and backUpAll() confirms a full backup and waits for
 * the last-backup text to change. conversations() ticks rows in the conversation picker, choose()
 * picks a file in a tagged chooser, and roleRequest() answers the default-SMS-app request. The
 * tests then inspect the XML files in the "SMS_STORAGE_PATH" folder, the provider rows, toasts and
 * dialogs. Restore and delete-all first ask to make this app the default, and are then expected to
 * ask to give the role back to OWN_SMS_APP.
 */
package dev.gautam.appsbackup.sms;

import static dev.gautam.appsbackup.TestApps.await;
import static dev.gautam.appsbackup.TestApps.click;
import static dev.gautam.appsbackup.TestApps.clickRow;
import static dev.gautam.appsbackup.TestApps.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FileChooserDialog;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.ui.AppUtils;
import dev.gautam.appsbackup.ui.Prefs;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    /**
     * Holds quotes, an ampersand, an apostrophe, angle brackets and a newline. The backup must
     * escape all but the newline, and the viewer must show the text unchanged.
     */
    static final String TRICKY = "She said \"yes\" & 'no' <b>\nthen left";
    /**
     * This package holds the default SMS role at the start of each test, and the app is expected
     * to hand the role back to it.
     */
    static final String OWN_SMS_APP = "com.android.messaging";
    FakeSmsProvider sms;
    File smsDir;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppUtils.createBackupDirs();
        smsDir = new File(Prefs.getString("SMS_STORAGE_PATH", ""));
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(OWN_SMS_APP);
        // A new empty provider is registered for each test, and tests read and change its rows
        // list directly.
        sms = FakeSmsProvider.register();
    }

    void addMessages() {
        // Four messages in three conversations: two with +15550001, one of them type 2, then one
        // from Bank and one from Alice, dated 1000 to 4000.
        sms.add("+15550001", "Hello", 1000, 1);
        sms.add("+15550001", "See you", 2000, 2);
        sms.add("Bank", "Balance & fees", 3000, 1);
        sms.add("Alice", TRICKY, 4000, 1);
    }

    SmsDashBoardActivity dashboard() {
        SmsDashBoardActivity activity = Robolectric.setupActivity(SmsDashBoardActivity.class);
        TextView count = activity.findViewById(R.id.count);
        // The count is filled in asynchronously, and empty text means it has not loaded yet.
        await(() -> count.getText().length() > 0);
        return activity;
    }

    static MaterialDialog dialog() {
        // Idling the main looper first lets a dialog posted from a callback appear before the
        // latest one is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void press(DialogAction which) {
        click(dialog().getActionButton(which));
    }

    /** Picks a file in the file chooser that the dashboard opened under this tag. */
    static void choose(SmsDashBoardActivity activity, String tag, File file) {
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is a dialog fragment found by its tag once pending main-looper work has run.
        // The row is then picked by the file's name.
        FileChooserDialog chooser = (FileChooserDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        clickRow(((MaterialDialog) chooser.getDialog()).getRecyclerView(), file.getName());
    }

    /** Plays the host's part when the app asks to become (or stop being) the default SMS app. */
    static Intent roleRequest(Activity activity, String expectedPackage, boolean accept) {
        // The request must be the change-default action naming the expected package. On accept,
        // the default is switched before the OK result is delivered, so it already matches when
        // the app sees the result. A refusal sends no result at all.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, request.getAction());
        assertEquals(expectedPackage, request.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
        if (accept) {
            ShadowTelephony.ShadowSms.setDefaultSmsPackage(expectedPackage);
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        }
        return request;
    }

    /** How many of this process's open file descriptors point at the file. */
    static long openHandles(File file) {
        long count = 0;
        // /proc/self/fd exists on Linux. Elsewhere listFiles returns null and this loop throws.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                count += Files.readSymbolicLink(fd.toPath()).toString().equals(file.getAbsolutePath()) ? 1 : 0;
            } catch (java.io.IOException gone) {
                // closed while listing
            }
        }
        return count;
    }

    /** Opens the conversation backup from the dashboard and ticks these rows. */
    BackupConversationActivity conversations(SmsDashBoardActivity dashboard, String... rows) {
        // The picker lists one row per conversation, three for addMessages, and each named row is
        // clicked once to tick it.
        click(dashboard.findViewById(R.id.ll_sms_con_backup));
        BackupConversationActivity activity = Robolectric.buildActivity(BackupConversationActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_message);
        await(() -> list.getChildCount() == 3);
        for (String row : rows) {
            clickRow(list, row);
        }
        return activity;
    }

    File backUpAll(SmsDashBoardActivity activity) {
        click(activity.findViewById(R.id.ll_sms_backup));
        press(DialogAction.POSITIVE);
        TextView last = activity.findViewById(R.id.last_backup);
        await(() -> !last.getText().toString().equals("No Backup"));
        // listFiles()[0] is the new backup only because the folder holds no other file at this
        // point.
        return smsDir.listFiles()[0];
    }

    @Test
    public void backupWritesEveryMessageAndShowsItAsTheLastBackup() throws Exception {
        addMessages();
        SmsDashBoardActivity activity = dashboard();
        assertEquals("Messages: 4", ((TextView) activity.findViewById(R.id.count)).getText().toString());
        assertEquals("No Backup", ((TextView) activity.findViewById(R.id.last_backup)).getText().toString());

        File file = backUpAll(activity);
        // A default name is sms_ followed by 14 digits, and the header carries the message count.
        assertTrue(file.getName().matches("sms_\\d{14}\\.xml"));
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<allsms count=\"4\">\n"));
        // Attributes end with a space. The body escapes & " ' < > as entities but keeps the raw
        // newline.
        for (String part : new String[] {"address=\"+15550001\" ", "body=\"See you\" ", "type=\"2\" ",
                "body=\"Balance &amp; fees\" ", "body=\"She said &quot;yes&quot; &amp; &apos;no&apos; &lt;b&gt;\nthen left\" "}) {
            assertTrue(part, xml.contains(part));
        }
        // The last-backup text is the file's modification date in dd/MM/yy.
        assertEquals(new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(new Date(file.lastModified())),
                ((TextView) activity.findViewById(R.id.last_backup)).getText().toString());
    }

    @Test
    public void restoreAsDefaultSmsAppPutsBackEveryMessageOfTheFileAsWritten() {
        addMessages();
        // Rows are copied before clearing so the restored rows can be compared field by field, in
        // the same order.
        List<ContentValues> before = new ArrayList<>(sms.rows);
        SmsDashBoardActivity activity = dashboard();
        File file = backUpAll(activity);
        sms.rows.clear();

        click(activity.findViewById(R.id.ll_sms_restore_backup));
        // After the file is chosen, a request to give the role back to OWN_SMS_APP is expected and
        // refused here. Confirming the result dialog must then bring a further request for the
        // same package.
        roleRequest(activity, activity.getPackageName(), true);
        choose(activity, "RESTORE", file);
        roleRequest(activity, OWN_SMS_APP, false);
        await(() -> sms.rows.size() == 4 && ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView() != null);
        // Restore must keep the file's order and the five written fields. _id is not compared
        // because the provider assigns fresh ids.
        for (int i = 0; i < 4; i++) {
            for (String key : new String[] {"address", "body", "date", "type", "read"}) {
                assertEquals(key, before.get(i).getAsString(key), sms.rows.get(i).getAsString(key));
            }
        }
        assertEquals("Messages: 4", ((TextView) activity.findViewById(R.id.count)).getText().toString());
        press(DialogAction.POSITIVE);
        roleRequest(activity, OWN_SMS_APP, false);
    }

    @Test
    public void conversationBackupHoldsOnlyTheChosenAddresses() throws Exception {
        addMessages();
        BackupConversationActivity activity = conversations(dashboard(), "+15550001", "Bank");
        // The button shows how many conversations are ticked.
        assertEquals("Backup(2)", ((TextView) activity.findViewById(R.id.btn_backup)).getText().toString());

        click(activity.findViewById(R.id.btn_backup));
        press(DialogAction.POSITIVE);
        await(() -> smsDir.listFiles().length == 1 && dialog().getCustomView() != null);
        String xml = new String(Files.readAllBytes(smsDir.listFiles()[0].toPath()), "UTF-8");
        // A count of 3 means both +15550001 messages and Bank's were written, and nothing from
        // Alice.
        assertTrue(xml.contains("<allsms count=\"3\">"));
        assertTrue(xml.contains("body=\"Hello\"") && xml.contains("body=\"See you\"") && xml.contains("address=\"Bank\""));
        assertFalse(xml.contains("Alice"));
    }

    @Test
    public void viewingAFileListsItsConversationsAndOneConversationsMessages() {
        addMessages();
        SmsDashBoardActivity dashboard = dashboard();
        File file = backUpAll(dashboard);
        click(dashboard.findViewById(R.id.ll_view_backups));
        choose(dashboard, "VIEW", file);
        Intent view = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(file.getName(), view.getStringExtra("FILE_NAME_KEY"));
        ViewBackupActivity activity = Robolectric.buildActivity(ViewBackupActivity.class, view).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_message);
        await(() -> list.getChildCount() == 3);
        // Once the list has loaded, the viewer must hold no open handle on the file.
        assertEquals(0, openHandles(file));

        // Alice's conversation has one message, and the viewer must show TRICKY exactly as it was
        // sent.
        clickRow(list, "Alice");
        Intent open = shadowOf(activity).getNextStartedActivity();
        ViewMessageActivity messages = Robolectric.buildActivity(ViewMessageActivity.class, open).setup().get();
        assertEquals("Alice", messages.getSupportActionBar().getTitle());
        RecyclerView bodies = messages.findViewById(R.id.rv_message);
        assertEquals(1, bodies.getChildCount());
        assertTrue(hasText(bodies.getChildAt(0), TRICKY));
    }

    @Test
    public void viewingAFileSkipsAMultiLineMessageWithoutAddress() throws Exception {
        // The file is written by hand with an empty-address draft whose body spans two lines. Only
        // Bank's conversation may be listed. The viewer is opened directly with the path and name
        // extras.
        File file = new File(smsDir, "sms_drafts.xml");
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<allsms count=\"2\">\n"
                + "\t<sms address=\"\" date=\"1000\" type=\"3\" body=\"draft\nline two\" read=\"1\" />\n"
                + "\t<sms address=\"Bank\" date=\"2000\" type=\"1\" body=\"Hi\" read=\"1\" />\n</allsms>").getBytes("UTF-8"));
        Intent view = new Intent(RuntimeEnvironment.getApplication(), ViewBackupActivity.class)
                .putExtra("FILE_PATH_KEY", file.getAbsolutePath()).putExtra("FILE_NAME_KEY", file.getName());
        RecyclerView list = Robolectric.buildActivity(ViewBackupActivity.class, view).setup().get().findViewById(R.id.rv_message);
        await(() -> list.getChildCount() == 1);
        assertTrue(hasText(list.getChildAt(0), "Bank"));
    }

    @Test
    public void backupsTakeTheNameTypedInTheDialog() {
        addMessages();
        SmsDashBoardActivity dashboard = dashboard();
        click(dashboard.findViewById(R.id.ll_sms_backup));
        // Text typed in the name field becomes the file name with .xml appended, for both full and
        // conversation backups.
        dialog().getInputEditText().setText("mine");
        press(DialogAction.POSITIVE);
        await(() -> new File(smsDir, "mine.xml").exists());

        click(conversations(dashboard, "Bank").findViewById(R.id.btn_backup));
        dialog().getInputEditText().setText("bank");
        press(DialogAction.POSITIVE);
        await(() -> new File(smsDir, "bank.xml").exists());
    }

    @Test
    public void backupIntoAMissingFolderSaysItFailed() {
        addMessages();
        SmsDashBoardActivity dashboard = dashboard();
        // The pref is changed after the dashboard exists, so the backups must read it at backup
        // time. Both kinds must then report failure by toast.
        Prefs.putString("SMS_STORAGE_PATH", new File(smsDir, "gone").getPath());
        click(dashboard.findViewById(R.id.ll_sms_backup));
        press(DialogAction.POSITIVE);
        await(() -> "Backup failed".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        click(conversations(dashboard, "Bank").findViewById(R.id.btn_backup));
        press(DialogAction.POSITIVE);
        await(() -> "Backup failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMessageWithoutBodyDoesNotCutTheBackupShort() throws Exception {
        sms.add("+15550001", "Hello", 1000, 1);
        // A null body in the middle must not stop the backup: the count is 3 and Bank's later
        // message is still written.
        sms.add("+15550002", null, 2000, 1);
        sms.add("Bank", "Balance & fees", 3000, 1);
        SmsDashBoardActivity activity = dashboard();
        assertEquals("Messages: 3", ((TextView) activity.findViewById(R.id.count)).getText().toString());
        String xml = new String(Files.readAllBytes(backUpAll(activity).toPath()), "UTF-8");
        assertTrue(xml.contains("<allsms count=\"3\">") && xml.contains("address=\"Bank\""));
    }

    @Test
    public void driveUploadIntoAMissingFolderIsNotReportedAsDone() {
        // These prefs lead the conversation backup to offer a Drive upload into folder id
        // "DriveId:99". Picking the first list item must end in a failure toast rather than a done
        // one.
        Prefs.putString("user_email", "me@example.com");
        Prefs.putBoolean("FIRST_TIME", true);
        Prefs.putString("SMS_FOLDER_DRIVE_ID", "DriveId:99");
        addMessages();
        click(conversations(dashboard(), "Bank").findViewById(R.id.btn_backup));
        press(DialogAction.POSITIVE);
        await(() -> smsDir.listFiles().length == 1 && dialog().getCustomView() != null);
        press(DialogAction.POSITIVE);
        click(dialog().getRecyclerView().getChildAt(0));
        await(() -> "0 done, 1 failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDashboardMadeAgainAfterTakingTheRoleHandsItBackToTheUsersApp() {
        addMessages();
        SmsDashBoardActivity first = dashboard();
        click(first.findViewById(R.id.ll_delete_messages));
        // The first dashboard takes the role. A second dashboard, when delete is cancelled, must
        // still ask to give the role back to OWN_SMS_APP.
        roleRequest(first, first.getPackageName(), true);
        SmsDashBoardActivity again = dashboard();
        click(again.findViewById(R.id.ll_delete_messages));
        press(DialogAction.NEGATIVE);
        roleRequest(again, OWN_SMS_APP, false);
    }

    @Test
    public void deletingBackupFilesRemovesTheChosenOnes() throws Exception {
        // The files are dated 400, 500 and 600 days after the epoch. Last backup shows sms_c's
        // date, and after sms_c is deleted it shows sms_b's.
        long day = 86400000L;
        String[] names = {"sms_a.xml", "sms_b.xml", "sms_c.xml"};
        for (int i = 0; i < 3; i++) {
            File file = new File(smsDir, names[i]);
            Files.write(file.toPath(), "<allsms count=\"0\">".getBytes());
            file.setLastModified(day * (400 + 100 * i));
        }
        SmsDashBoardActivity activity = dashboard();
        TextView last = activity.findViewById(R.id.last_backup);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        assertEquals(format.format(new Date(day * 600)), last.getText().toString());

        click(activity.findViewById(R.id.ll_delete_backups));
        clickRow(dialog().getRecyclerView(), "sms_c.xml");
        press(DialogAction.POSITIVE);
        String[] left = smsDir.list();
        Arrays.sort(left);
        assertEquals(Arrays.asList("sms_a.xml", "sms_b.xml"), Arrays.asList(left));
        assertEquals(format.format(new Date(day * 500)), last.getText().toString());
    }

    @Test
    public void deletingAllMessagesAsDefaultSmsAppEmptiesTheProviderAfterTwoConfirmations() {
        addMessages();
        SmsDashBoardActivity activity = dashboard();
        // Delete-all takes the role and then needs two confirmations. After the first, all four
        // rows remain; after the second, the provider is emptied and the count updates. The third
        // press closes the result, and the role is then handed back.
        click(activity.findViewById(R.id.ll_delete_messages));
        roleRequest(activity, activity.getPackageName(), true);
        press(DialogAction.POSITIVE);
        assertEquals(4, sms.rows.size());
        press(DialogAction.POSITIVE);
        TextView count = activity.findViewById(R.id.count);
        await(() -> count.getText().toString().equals("Messages: 0"));
        assertTrue(sms.rows.isEmpty());
        press(DialogAction.POSITIVE);
        roleRequest(activity, OWN_SMS_APP, false);
    }

    @Test
    public void backupWithNoMessagesOnlySaysSo() {
        // With no messages, a full backup shows only a toast and no dialog, conversation backup
        // opens nothing, and no file is written.
        SmsDashBoardActivity activity = dashboard();
        assertEquals("Messages: 0", ((TextView) activity.findViewById(R.id.count)).getText().toString());
        click(activity.findViewById(R.id.ll_sms_backup));
        assertEquals("No messages found", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        click(activity.findViewById(R.id.ll_sms_con_backup));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, smsDir.listFiles().length);
    }

    @Test
    public void xiaomiScreenOpensThePermissionEditorThenTheDashboard() {
        // Done starts hidden. An OK result from the MIUI permission editor stores the
        // XIAOMI_PERMISSION pref, and done then opens the dashboard and finishes this screen.
        XiamoiPermissionActivity activity = Robolectric.setupActivity(XiamoiPermissionActivity.class);
        View done = activity.findViewById(R.id.done);
        assertEquals(View.GONE, done.getVisibility());
        click(activity.findViewById(R.id.enable));
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("miui.intent.action.APP_PERM_EDITOR", editor.getAction());
        assertEquals(activity.getPackageName(), editor.getStringExtra("extra_pkgname"));
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, null);
        assertTrue(Prefs.getBoolean("XIAOMI_PERMISSION", false));
        click(done);
        assertEquals(SmsDashBoardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void manifestOffersTheAppAsDefaultSmsApp() {
        // To be offered as default SMS app, the manifest must declare an SMS_DELIVER receiver, a
        // WAP push receiver for MMS, a SENDTO activity for smsto: and a respond-via-message
        // service. Each is expected to match exactly once.
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Uri to = Uri.parse("smsto:5550001");
        assertEquals(1, pm.queryBroadcastReceivers(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(pkg), 0).size());
        assertEquals(1, pm.queryBroadcastReceivers(new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION)
                .setDataAndType(null, "application/vnd.wap.mms-message").setPackage(pkg), 0).size());
        assertEquals(1, pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, to).setPackage(pkg), 0).size());
        assertEquals(1, pm.queryIntentServices(new Intent("android.intent.action.RESPOND_VIA_MESSAGE", to).setPackage(pkg), 0).size());
    }
}
