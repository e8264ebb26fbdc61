/*
 * Lets the user pick SMS conversations, grouped by address, and export the chosen ones as one XML
 * file, which can then be opened, shared or uploaded to a Google Drive folder. On creation a
 * background task reads and groups the messages and only then builds the list, so the adapter
 * exists only after loading. Taps on rows and on the select-all box keep selectedConversations,
 * the message checked flags and the backup button label in step. The backup button asks for a file
 * name and runs ExportXmlTask, whose completion dialog leads to the viewer, the share chooser or
 * DriveUploadTask. An interstitial ad is loaded up front and shown on back navigation.
 */
package dev.gautam.appsbackup.sms;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.drive.DriveId;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.activity.DriveBaseActivity;
import dev.gautam.appsbackup.data.AppUtils;
import dev.gautam.appsbackup.data.MessageAddressComparator;
import dev.gautam.appsbackup.data.SmsReader;
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.Message;
import dev.gautam.appsbackup.ui.FileUtils;
import dev.gautam.appsbackup.ui.Prefs;
import dev.gautam.appsbackup.views.EmptyRecyclerView;
import dev.gautam.appsbackup.views.FontButton;
import dev.gautam.appsbackup.views.FontCheckBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Receives row taps from the adapter as its ItemClickListener. The Drive client used by
 * DriveUploadTask comes from DriveBaseActivity through getGoogleApiClient.
 */
public class BackupConversationActivity extends DriveBaseActivity implements ItemClickListener {

    /**
     * Created in onCreate. Its listener reloads after each close so that an ad is ready for the
     * next back press.
     */
    private InterstitialAd interstitialAd;

    /**
     * The four bound fields are filled by ButterKnife.bind in onCreate and are null before that.
     */
    @Bind(R.id.cb_select_all)
    FontCheckBox cbSelectAll;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rv_message)
    EmptyRecyclerView rvMessage;
    @Bind(R.id.btn_backup)
    FontButton btnBackup;
    /**
     * Maps each selected address to the very list held in conversations, so flags set through one
     * map are seen through the other. Its size is the count shown on the backup button.
     */
    HashMap<String, List<Message>> selectedConversations = new HashMap<>();
    private SmsReader messageRepository;
    private BackupConversationAdapter conversationAdapter;

    /**
     * Maps each address to that address's messages. LoadConversationsTask fills it once with
     * putAll, in place, so the adapter keeps reading this same instance.
     */
    private HashMap<String, List<Message>> conversations = new HashMap<>();
    /**
     * Progress dialog of the running export, kept here so onDestroy can dismiss it.
     * LoadConversationsTask uses its own field instead.
     */
    private ProgressDialog progressDialog;

    private String logTag = BackupConversationActivity.class.getSimpleName();

    /**
     * Dismisses an export progress dialog that is still showing before the window goes away,
     * because a dialog left showing on a destroyed activity leaks its window.
     */
    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Uses isDestroyed on API levels above 17 and isFinishing otherwise. ExportXmlTask checks this
     * before it shows its result dialog.
     */
    private boolean isActivityGone() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        } else {
            return isFinishing();
        }
    }

    /**
     * Does nothing when no export has run yet or when the dialog is already closed.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Handles both bound views. The select-all branch rebuilds the whole selection and redraws
     * every row, while the backup branch only opens the file name dialog.
     */
    @OnClick({R.id.cb_select_all, R.id.btn_backup})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_select_all:
                if (cbSelectAll.isChecked()) {
                    selectedConversations.clear();
                    // Selects every conversation. put repeats once per message, but it always maps
                    // the key to the same list, so each address ends up in the map once;
                    // conversations of 2 and 3 messages give 2 keys.
                    for (HashMap.Entry<String, List<Message>> entry : conversations.entrySet()) {
                        for (Message message : entry.getValue()) {
                            message.setChecked(true);
                            selectedConversations.put(entry.getKey(), entry.getValue());
                        }
                    }
                    cbSelectAll.setCheckedWithStyle(true, "white");
                } else {
                    // Clears the flag on every message. The clear below also empties the map for
                    // any key whose list has no messages.
                    for (HashMap.Entry<String, List<Message>> entry : conversations.entrySet()) {
                        for (Message message : entry.getValue()) {
                            message.setChecked(false);
                            selectedConversations.remove(entry.getKey());
                        }
                    }
                    selectedConversations.clear();
                    cbSelectAll.setCheckedWithStyle(false, "white");
                }
                // The button text carries the count: with 3 selected conversations it shows the
                // backup label followed by (3). With none selected it is disabled and greyed.
                if (selectedConversations.size() > 0) {
                    btnBackup.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
                    btnBackup.setText(String.format("%s(%s)", getString(R.string.backup), String.valueOf(selectedConversations.size())));
                    btnBackup.setEnabled(true);
                } else {
                    btnBackup.setText(String.format("%s", getString(R.string.backup)));
                    btnBackup.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.secondary_text));
                    btnBackup.setEnabled(false);
                }
                // Redraws all rows so that every row checkbox follows the new flags.
                // conversationAdapter is set only after loading has finished.
                conversationAdapter.notifyItemRangeChanged(0, conversationAdapter.getItemCount());
                break;
            case R.id.btn_backup:
                // An empty selection opens no dialog. The storage path comes from the
                // SMS_STORAGE_PATH preference and is empty when unset.
                if (selectedConversations != null && !selectedConversations.isEmpty()) {
                    showBackupDialog(Prefs.getString("SMS_STORAGE_PATH", ""), selectedConversations);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from LoadConversationsTask.onPostExecute once conversations is filled. The adapter
     * reads that same map and reports taps back through onItemClick.
     */
    private void setupRecyclerView() {
        conversationAdapter = new BackupConversationAdapter(conversations, this);
        rvMessage.setAdapter(conversationAdapter);
        rvMessage.setHasFixedSize(true);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        conversationAdapter.setListener(this);
        // Change animations are turned off so that notifyItemChanged redraws a row in place,
        // without the default cross-fade, when its checkbox flips.
        RecyclerView.ItemAnimator itemAnimator = rvMessage.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        OverScrollDecoratorHelper.setUpOverScroll(rvMessage, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);


    }

    /**
     * Runs on the AsyncTask background thread. It drops messages with an empty or null address,
     * sorts the rest with MessageAddressComparator and groups them into one list per address.
     */
    private HashMap<String, List<Message>> loadConversations() {
        List<Message> messageList = messageRepository.readSms(this);
        List<Message> filteredList = new ArrayList<>();
        for (Message m : messageList) {
            if (!TextUtils.isEmpty(m.getAddress())) {
                filteredList.add(m);
            }
        }

        // The source lists are cleared once they are copied into the array, which keeps every
        // message still needed.
        Message[] sortedByAddress = filteredList.toArray(new Message[filteredList.size()]);
        messageList.clear();
        filteredList.clear();
        Arrays.sort(sortedByAddress, new MessageAddressComparator());
        List<Message> list = Arrays.asList(sortedByAddress);

        HashMap<String, List<Message>> map = new HashMap<>();
        List<Message> modelList = null;
        // Grouping appends to modelList, the list created most recently, so it relies on the sort
        // placing messages with the same address next to each other. For addresses A, A, B the
        // result maps A to the first two messages and B to the third.
        for (int index = 0; index < list.size(); index++) {
            if (map.containsKey(list.get(index).getAddress())) {
                if (modelList != null) {
                    modelList.add(list.get(index));
                    map.put(list.get(index).getAddress(), modelList);
                }
            } else {
                modelList = new ArrayList<>();
                modelList.add(list.get(index));
                map.put(list.get(index).getAddress(), modelList);
            }
        }
        return map;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed so that it also shows the interstitial.
        // The event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles one whole conversation. The row position is used as an index into the key set of
     * conversations, and the checkbox state read before toggling decides whether the conversation
     * is added or removed.
     */
    @Override
    public void onItemClick(View view, int position) {
        FontCheckBox checkBox = (FontCheckBox) view.findViewById(R.id.checkBox);
        String[] keys = conversations.keySet().toArray(new String[conversations.size()]);
        // No conversations are loaded yet, so the tap is ignored.
        if (keys.length == 0) {
            return;
        }

        String key = keys[position];
        List<Message> modelList = conversations.get(key);
        // A key without messages is never selected.
        if (modelList == null || modelList.isEmpty()) {
            return;
        }
        if (checkBox.isChecked()) {
            checkBox.setCheckedWithStyle(false, "Green");
            for (Message m : modelList) {
                m.setChecked(false);
            }
            selectedConversations.remove(key);

        } else {
            checkBox.setCheckedWithStyle(true, "Green");
            for (Message m : modelList) {
                m.setChecked(true);
            }
            selectedConversations.put(key, modelList);
        }
        // Select-all follows the selection: with 4 conversations it is checked only when all 4 are
        // selected.
        if (selectedConversations.size() > 0) {
            btnBackup.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
            btnBackup.setText(String.format("%s(%s)", getString(R.string.backup), String.valueOf(selectedConversations.size())));
            btnBackup.setEnabled(true);
            if (selectedConversations.size() == conversationAdapter.getConversations().size()) {
                cbSelectAll.setCheckedWithStyle(true, "white");
            } else {
                cbSelectAll.setCheckedWithStyle(false, "white");
            }
        } else {
            btnBackup.setText(String.format("%s", getString(R.string.backup)));
            btnBackup.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.secondary_text));
            btnBackup.setEnabled(false);
        }
        // Only the tapped row is redrawn; the select-all box was already updated directly above.
        conversationAdapter.notifyItemChanged(position);
    }

    /**
     * Long presses on rows are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * The file name offered is "sms_" plus a timestamp; the name in the input when OK is pressed is
     * used, and ".xml" is appended later by ExportXmlTask. For example, path P and name sms_T end
     * up as P/sms_T.xml.
     */
    private void showBackupDialog(final String path, final HashMap<String, List<Message>> conversations) {
        final String fileName = "sms_" + AppUtils.formatFileTimestamp(System.currentTimeMillis());
        new MaterialDialog.Builder(this).title(R.string.backup_conversations)
                .content(path)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("File Name", fileName, new MaterialDialog.InputCallback() {
                    // Ignored; the name is read from the input field when OK is pressed.
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Joins the path and the name with the platform separator. With an empty
                        // storage path the result starts with the separator, for example /sms_T.
                        String filePath = path + File.separator + dialog.getInputEditText().getText().toString();
                        // Each press starts a new task. The task receives the live selection map
                        // itself, not a copy.
                        new ExportXmlTask(filePath, conversations).execute();
                    }
                }).show();
    }

    /**
     * Lists the entries of the sharing_medium array and passes the picked index to
     * onShareOptionSelected.
     */
    private void showShareDialog(final File file) {
        new MaterialDialog.Builder(this).title(R.string.share_file)
                .items(R.array.sharing_medium)
                .itemsCallback((dialog, view, which, text) -> onShareOptionSelected(file, dialog, view, which, text)).show();
    }

    /**
     * Index 0 uploads the file to Drive and index 1 hands it to FileUtils.shareFiles; any other
     * index does nothing.
     */
    final void onShareOptionSelected(File file, MaterialDialog dialog, View view, int which, CharSequence text) {
        if (which == 0) {
            List<File> files = new ArrayList<>();
            files.add(file);
            // An upload needs both a stored Drive folder id in SMS_FOLDER_DRIVE_ID and a network
            // connection. Otherwise a toast tells which of the two is missing.
            if (!TextUtils.isEmpty(Prefs.getString("SMS_FOLDER_DRIVE_ID", ""))) {
                if (AppUtils.isNetworkConnected(this)) {
                    new DriveUploadTask(this, files).execute();
                } else {
                    Toast.makeText(this, R.string.internet_not_connected, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.google_not_login, Toast.LENGTH_SHORT).show();
            }
        } else if (which == 1) {
            ArrayList<File> fileList = new ArrayList<>();
            fileList.add(file);
            if (fileList.size() > 100) {
                Toast.makeText(this, getResources().getString(R.string.share_limit), Toast.LENGTH_SHORT).show();
            } else {
                FileUtils.shareFiles(fileList, this);
            }
        }
    }

    /**
     * The viewer receives the absolute path and the file name as extras under FILE_PATH_KEY and
     * FILE_NAME_KEY.
     */
    private void openViewBackup(File file) {
        Intent intent = new Intent(this, ViewBackupActivity.class);
        intent.putExtra("FILE_PATH_KEY", file.getAbsolutePath());
        intent.putExtra("FILE_NAME_KEY", file.getName());
        startActivity(intent);
    }

    /**
     * Fills the custom view of the completion dialog: it sets the message text and requests a
     * native ad, which becomes visible once loaded and is hidden if loading fails.
     */
    private void loadAdIntoView(View customView, String content) {
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        final NativeExpressAdView adView = (NativeExpressAdView) customView.findViewById(R.id.adView);
        TextView textView = (TextView) customView.findViewById(R.id.content);
        textView.setText(content);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("82525D6ACF0E1FBB8D7A8080AC9B94EB")
                .addTestDevice("149E339B8C9F363C83230500942E31B2")
                .build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_conversation);
        // setContentView must come before ButterKnife.bind, and bind must come before
        // setSupportActionBar, because toolbar stays null until it is bound.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        this.messageRepository = SmsReader.getInstance();

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.select_conversation_title);
        }
        // Loading runs in the background; the list and its adapter exist only after it finishes.
        new LoadConversationsTask().execute();

        // The ad unit id comes from a string resource. The listener reloads the ad after each
        // close so the next back press can show one.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.sms_conversation_backup_back));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
                timber.log.Timber.d("Ad Closed");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                timber.log.Timber.d("Ad Loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                timber.log.Timber.d("Ad Failed to Load");
            }
        });

        loadInterstitialAd();
    }

    /**
     * Requests a new ad only when none is loading or loaded, so repeated calls do not stack
     * requests.
     */
    private void loadInterstitialAd() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequestInterstitial = new AdRequest.Builder()
                    .addTestDevice("82525D6ACF0E1FBB8D7A8080AC9B94EB")
                    .addTestDevice("149E339B8C9F363C83230500942E31B2")
                    .build();
            interstitialAd.loadAd(adRequestInterstitial);
        }
    }

    /**
     * Shows the ad if it is ready. Otherwise it only starts a load, so this back press goes
     * without an ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitialAd();
        }
    }

    /**
     * The ad is shown before super.onBackPressed finishes the activity.
     */
    @Override
    public void onBackPressed() {
        showInterstitialAd();
        super.onBackPressed();
    }


    /**
     * Shows a progress dialog of its own while loadConversations runs, then builds the list on the
     * UI thread.
     */
    private class LoadConversationsTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(BackupConversationActivity.this);
            this.progressDialog.setMessage(BackupConversationActivity.this.getString(R.string.loading_conversations));
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread. putAll fills the map that the adapter will later read.
            BackupConversationActivity.this.conversations.putAll(BackupConversationActivity.this.loadConversations());
            if (conversations != null && conversations.isEmpty()) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is set before the dialog closes, so the list appears as loading ends.
            BackupConversationActivity.this.setupRecyclerView();
            this.progressDialog.dismiss();
        }
    }

    /**
     * Holds no state, so one shared instance serves the OK button of every completion dialog.
     */
    static class ConversationDialogDismissCallback implements MaterialDialog.SingleButtonCallback {

        private static final ConversationDialogDismissCallback INSTANCE = new ConversationDialogDismissCallback();

        static ConversationDialogDismissCallback instance() {
            return INSTANCE;
        }

        private ConversationDialogDismissCallback() {
        }


        @Override
        public void onClick(final MaterialDialog dialog, DialogAction which) {
            dialog.dismiss();
        }
    }

    /**
     * Opens the backup viewer for the exported file.
     */
    static class ConversationViewFileCallback implements MaterialDialog.SingleButtonCallback {

        /**
         * Task whose onViewClick handles the press, and the exported file it receives.
         */
        private final ExportXmlTask task;
        private final File file;

        static ConversationViewFileCallback create(ExportXmlTask task, File file) {
            return new ConversationViewFileCallback(task, file);
        }

        private ConversationViewFileCallback(ExportXmlTask task, File file) {
            this.task = task;
            this.file = file;
        }


        @Override
        public void onClick(final MaterialDialog dialog, DialogAction which) {
            // Delegates to ExportXmlTask.onViewClick. The dialog and the button are passed on but
            // not used there.
            task.onViewClick(file, dialog, which);
        }
    }

    /**
     * Share button of the completion dialog. It passes the press to the task's onShareClick, which
     * opens the share chooser for the file.
     */
    static class ConversationShareFileCallback implements MaterialDialog.SingleButtonCallback {

        private final ExportXmlTask task;
        private final File file;

        static ConversationShareFileCallback create(ExportXmlTask task, File file) {
            return new ConversationShareFileCallback(task, file);
        }

        private ConversationShareFileCallback(ExportXmlTask task, File file) {
            this.task = task;
            this.file = file;
        }


        @Override
        public void onClick(final MaterialDialog dialog, DialogAction which) {
            task.onShareClick(file, dialog, which);
        }
    }

    /**
     * Builds the XML in memory: the header in onPreExecute, one sms element per message in
     * doInBackground, and the closing tag plus the file write in onPostExecute. filePath holds the
     * final name with .xml, or null if writing failed.
     */
    class ExportXmlTask extends AsyncTask<String, Integer, String> {
        String filePath;
        String fileBaseName;
        StringBuilder xmlBuilder;
        private int totalCount;
        private HashMap<String, List<Message>> conversations;
        View adView;

        /**
         * The given path has no extension yet. totalCount sums the messages of every conversation,
         * so lists of 2 and 3 give 5, which is used for the count attribute and the progress
         * maximum.
         */
        ExportXmlTask(String filePath, HashMap<String, List<Message>> conversations) {
            xmlBuilder = new StringBuilder();
            fileBaseName = filePath;
            this.conversations = conversations;
            for (HashMap.Entry<String, List<Message>> item : conversations.entrySet()) {
                totalCount += item.getValue().size();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored on the activity field so dismissProgressDialog and onDestroy can dismiss it. It
            // cannot be cancelled by the user.
            BackupConversationActivity.this.progressDialog = new ProgressDialog(BackupConversationActivity.this);
            BackupConversationActivity.this.progressDialog.setMessage(BackupConversationActivity.this.getString(R.string.backing_up_conversations));
            BackupConversationActivity.this.progressDialog.setIndeterminate(false);
            BackupConversationActivity.this.progressDialog.setMax(totalCount);
            BackupConversationActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            BackupConversationActivity.this.progressDialog.setCancelable(false);
            BackupConversationActivity.this.progressDialog.show();

            // The ad view is inflated here on the UI thread and shown later inside the completion
            // dialog.
            adView = BackupConversationActivity.this.getLayoutInflater().inflate(R.layout.backup_conversations_ad, null);
            BackupConversationActivity.this.loadAdIntoView(adView, BackupConversationActivity.this.getString(R.string.backup_completed));

            // The root element carries the message count, for example count="5" for 5 messages.
            xmlBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            xmlBuilder.append("\n");
            xmlBuilder.append("<allsms ");
            xmlBuilder.append("count=\"").append(totalCount).append("\">");
            xmlBuilder.append("\n");
        }

        /**
         * Runs off the UI thread. Any exception stops the loop, so the rest of the messages are
         * skipped, and the method returns null.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                // Running count over all conversations, used as the dialog progress
                int progress = 0;
                for (HashMap.Entry<String, List<Message>> item : conversations.entrySet()) {
                    List<Message> messages = item.getValue();
                    for (int index = 0; index < messages.size(); index++) {
                        Message sms = messages.get(index);
                        // Each message becomes one self-closing sms element with address, time,
                        // date, type, body, read and service_center attributes.
                        xmlBuilder.append("\t<sms ");
                        xmlBuilder.append("address=\"").append(sms.getAddress()).append("\" ");
                        xmlBuilder.append("time=\"").append(sms.getTime()).append("\" ");
                        xmlBuilder.append("date=\"").append(sms.getDate()).append("\" ");
                        xmlBuilder.append("type=\"").append(sms.getType()).append("\" ");
                        // The ampersand is replaced first so that the & of the entities added
                        // afterwards is not escaped again. For example, a<b becomes a&lt;b.
                        xmlBuilder.append("body=\"").append(
                                sms.getBody()
                                        .replaceAll("&", "&amp;")
                                        .replaceAll("<", "&lt;")
                                        .replaceAll(">", "&gt;")
                                        .replaceAll("'", "&apos;")
                                        .replaceAll("\"", "&quot;")).append("\" ");
                        xmlBuilder.append("read=\"").append(sms.getRead()).append("\" ");
                        xmlBuilder.append("service_center=\"").append(sms.getService_center()).append("\" ");
                        xmlBuilder.append("/>");
                        xmlBuilder.append("\n");
                        // Publishes the count before incrementing it; the main thread then moves
                        // the bar.
                        publishProgress(progress++);
                        // Conversations with fewer than 500 messages pause 10 ms per message, so
                        // exporting 100 such messages adds about one second.
                        if (messages.size() < 500) {
                            Thread.sleep(10);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            // Returning the base path signals that every message was written.
            return fileBaseName;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result means a row failed: no file is written and the export is reported as
            // failed.
            xmlBuilder.append("</allsms>");
            try {
                if (s == null) throw new IllegalStateException("Messages not all written");
                filePath = fileBaseName + ".xml";

                // The stream is closed in finally even if write throws. Any error from opening or
                // writing the file sets filePath to null.
                FileOutputStream fos = new FileOutputStream(filePath);
                try {
                    fos.write(xmlBuilder.toString().getBytes());
                } finally {
                    fos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                filePath = null;
            }
            // Showing a dialog for a destroyed activity throws, so the completion dialog is
            // skipped then. Writing is already over by this point.
            if (!BackupConversationActivity.this.isActivityGone()) {
                // The progress dialog is dismissed before either result is shown.
                BackupConversationActivity.this.dismissProgressDialog();
                if (filePath == null) {
                    Toast.makeText(BackupConversationActivity.this, "Backup failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = new File(filePath);
                // Builds the completion dialog with share, view and OK buttons, and puts the ad
                // view on top when one was inflated.
                MaterialDialog.Builder b = new MaterialDialog.Builder(BackupConversationActivity.this);
                if (adView != null) {
                    b.customView(adView, false);
                }

                b.positiveText(R.string.share).negativeText(R.string.view).neutralText(R.string.ok)
                        .onPositive(ConversationShareFileCallback.create(this, file))
                        .onNegative(ConversationViewFileCallback.create(this, file))
                        .onNeutral(ConversationDialogDismissCallback.instance());
                b.show();
            }
        }

        /**
         * dialog and which are not used; the share chooser is opened for the file.
         */
        final void onShareClick(File file, MaterialDialog dialog, DialogAction which) {
            BackupConversationActivity.this.showShareDialog(file);
        }

        void onViewClick(File file, MaterialDialog dialog, DialogAction which) {
            BackupConversationActivity.this.openViewBackup(file);
        }

        /**
         * Runs on the UI thread for each publishProgress call and updates the activity's progress
         * dialog that was set up in onPreExecute.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            BackupConversationActivity.this.progressDialog.setProgress(values[0]);
        }
    }

    /**
     * Uploads each file, one after another, into the Drive folder whose id is stored in
     * SMS_FOLDER_DRIVE_ID. It keeps lists of uploaded and failed files and, when the
     * show_drive_notification preference is on, a progress notification.
     */
    class DriveUploadTask extends AsyncTask<Void, Integer, Void> {
        private List<File> files;
        private List<File> uploadedFiles;
        private List<File> failedFiles;
        private Context context;

        private NotificationManager notificationManager;
        private NotificationCompat.Builder notificationBuilder;
        private ProgressDialog progressDialog;
        private com.google.android.gms.drive.DriveApi.DriveContentsResult contentsResult;

        private long bytesUploaded = 0;
        private int itemsUploaded = 0;
        /**
         * One fixed id, so every notify call replaces the same notification.
         */
        int notificationId = 101;

        public DriveUploadTask(Context context, List<File> files) {
            // The list is copied, so later changes to the caller's list do not affect the upload.
            this.files = new ArrayList<>(files);
            this.uploadedFiles = new ArrayList<>();
            this.failedFiles = new ArrayList<>();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Prefs.getBoolean("show_drive_notification", true)) {
                notificationManager = (NotificationManager) BackupConversationActivity.this.getSystemService(NOTIFICATION_SERVICE);
                notificationBuilder = new NotificationCompat.Builder(context);
                notificationBuilder.setContentTitle(getString(R.string.uploading_start_message)).setSmallIcon(R.drawable.upload_small_icon);
                notificationBuilder.setProgress(100, 0, true);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(getString(R.string.perform_upload));
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int index = 0; index < files.size(); index++) {
                // itemsUploaded counts files that were started, including any that later fail.
                itemsUploaded++;
                File file = files.get(index);
                // Blocks until new Drive contents are created
                contentsResult = com.google.android.gms.drive.Drive.DriveApi.newDriveContents(BackupConversationActivity.this.getGoogleApiClient()).await();

                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    com.google.android.gms.drive.DriveContents driveContents = contentsResult.getDriveContents();
                    outputStream = driveContents.getOutputStream();
                    inputStream = new FileInputStream(file);
                    byte[] buf = new byte[1024];
                    int bytesRead;
                    // Copies in 1024-byte chunks. bytesUploaded runs across all files, so the
                    // notification percent covers the whole batch: with 4096 bytes in total, 1024
                    // copied gives 25.
                    while ((bytesRead = inputStream.read(buf)) > 0) {
                        bytesUploaded += bytesRead;
                        // Notification updates are posted to the UI thread. The runnable reads the
                        // shared counters when it runs, which may be after later chunks have been
                        // copied.
                        runOnUiThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                if (Prefs.getBoolean("show_drive_notification", true)) {
                                    notificationBuilder.setContentTitle(getString(R.string.uploading_title));
                                    notificationBuilder.setContentText(String.format(Locale.getDefault(), "Uploaded %d items %s/%s", (itemsUploaded), dev.gautam.appsbackup.ui.AppUtils.formatSize(bytesUploaded), dev.gautam.appsbackup.ui.AppUtils.formatFilesSize(files)));
                                    notificationBuilder.setProgress(100, (int) (bytesUploaded * 100 / dev.gautam.appsbackup.ui.AppUtils.totalFileSize(files)), false);
                                    notificationManager.notify(notificationId, notificationBuilder.build());
                                }
                            }
                        });
                        outputStream.write(buf, 0, bytesRead);
                    }
                    // The streams are closed before createFile so the contents are complete. The
                    // finally block closes them again if an exception skipped this step.
                    inputStream.close();
                    outputStream.close();
                    // The Drive title is the local file name; the file is typed text/xml and
                    // starred.
                    com.google.android.gms.drive.MetadataChangeSet changeSet = new com.google.android.gms.drive.MetadataChangeSet.Builder().setTitle(file.getName())
                            .setMimeType("text/xml")
                            .setStarred(true).build();

                    // Create the file inside the SMS backup folder on Drive
                    com.google.android.gms.drive.DriveFolder.DriveFileResult result = DriveId.decodeFromString(Prefs.getString("SMS_FOLDER_DRIVE_ID", ""))
                            .asDriveFolder()
                            .createFile(BackupConversationActivity.this.getGoogleApiClient(), changeSet, driveContents)
                            .await();
                    onDriveResult(result);
                    // Counted as uploaded only once Drive reports the file created.
                    if (!result.getStatus().isSuccess()) {
                        throw new IllegalStateException(String.valueOf(result.getStatus()));
                    }
                    uploadedFiles.add(file);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    failedFiles.add(file);
                } finally {
                    try {
                        if (inputStream != null) inputStream.close();
                        if (outputStream != null) outputStream.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            return null;
        }

        /**
         * Logs the file result only when the earlier contents request succeeded.
         */
        void onDriveResult(com.google.android.gms.drive.DriveFolder.DriveFileResult result) {
            if (contentsResult.getStatus().isSuccess()) {
                Log.d(logTag, "onResult: " + result.getStatus());
            }
        }

        /**
         * Runs on the UI thread after all files are done. It closes the dialog, puts the final
         * counts in the notification, and reports success or the uploaded and failed counts in a
         * toast.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (Prefs.getBoolean("show_drive_notification", true)) {
                notificationBuilder.setContentTitle(getString(R.string.upload_completed_message));
                notificationBuilder.setContentText(String.format(Locale.getDefault(), getString(R.string.success_status), uploadedFiles.size(), failedFiles.size()));
                notificationManager.notify(notificationId, notificationBuilder.build());
            }

            if (failedFiles.isEmpty()) {
                Toast.makeText(BackupConversationActivity.this, "File uplaod successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(BackupConversationActivity.this, String.format(Locale.getDefault(), getString(R.string.success_status), uploadedFiles.size(), failedFiles.size()), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

}
