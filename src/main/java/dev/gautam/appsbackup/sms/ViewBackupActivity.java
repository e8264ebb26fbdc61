/*
 * Opens an SMS backup file and shows it as a list of conversations. onCreate reads the file path
 * and title from the intent, sets up the list, then starts BackupFileReader. The reader shows a
 * progress dialog and parses the file line by line into Message objects through SmsReader in the
 * background. It then groups them by address and hands the map to the adapter on the UI thread.
 * The task and the activity share the progressDialog field, so either can dismiss it.
 */
package dev.gautam.appsbackup.sms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.activity.DriveBaseActivity;
import dev.gautam.appsbackup.adapter.BackupViewAdapter;
import dev.gautam.appsbackup.data.MessageAddressComparator;
import dev.gautam.appsbackup.data.SmsReader;
import dev.gautam.appsbackup.model.Message;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ViewBackupActivity extends DriveBaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rv_message)
    RecyclerView rvMessage;
    private BackupViewAdapter adapter;
    private SmsReader messageParser;
    /**
     * Created in BackupFileReader.onPreExecute; dismissed when results arrive or in onDestroy.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_backup);
        ButterKnife.bind(this);
        messageParser = SmsReader.getInstance();
        setSupportActionBar(toolbar);
        String filePath = "", fileName = "";
        Intent i = getIntent();
        if (i != null) {
            // Missing extras yield null, which TextUtils.isEmpty treats as empty, so no reading
            // starts.
            filePath = i.getStringExtra("FILE_PATH_KEY");
            fileName = i.getStringExtra("FILE_NAME_KEY");
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle(fileName);
        }
        setupRecyclerView();
        if (!TextUtils.isEmpty(filePath)) {
            new BackupFileReader(filePath).execute();
        }
    }

    private void setupRecyclerView() {
        adapter = new BackupViewAdapter(this, 0);
        rvMessage.setAdapter(adapter);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        rvMessage.setHasFixedSize(true);
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a destroyed
        // activity.
        dismissProgress();
        super.onDestroy();
    }

    private boolean isFinishedOrDestroyed() {
        // Uses isDestroyed above JELLY_BEAN_MR1, where it is available, and falls back to
        // isFinishing on older levels.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : isFinishing();
    }

    /**
     * Sorts a copy with MessageAddressComparator, empties the passed list, then maps each address
     * to its messages. Only the first message of an address opens a new group, and later ones join
     * the most recently opened group. Equal addresses therefore must sit together after sorting.
     * Example: sorted A1, A2, B1 yields {A=[A1, A2], B=[B1]}.
     */
    private HashMap<String, List<Message>> groupByAddress(List<Message> messages) {
        Message[] sorted = messages.toArray(new Message[messages.size()]);
        // The caller's list is empty after this call.
        messages.clear();
        Arrays.sort(sorted, new MessageAddressComparator());
        List<Message> list = Arrays.asList(sorted);
        HashMap<String, List<Message>> map = new HashMap<>();
        List<Message> group = null;
        for (int i = 0; i < list.size(); i++) {
            if (map.containsKey(list.get(i).getAddress())) {
                if (group != null) {
                    group.add(list.get(i));
                    map.put(list.get(i).getAddress(), group);
                }
            } else {
                group = new ArrayList<>();
                group.add(list.get(i));
                map.put(list.get(i).getAddress(), group);
            }
        }
        return map;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Maps the toolbar's up button to back; the result of super is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads one backup file per instance; parsed messages collect in the task's list and are
     * grouped once the file ends.
     */
    private class BackupFileReader extends AsyncTask<String, String, HashMap<String, List<Message>>> {

        private List<Message> messages = new ArrayList<>();
        String filePath;

        public BackupFileReader(String filePath) {
            this.filePath = filePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ViewBackupActivity.this);
            progressDialog.setTitle("Reading Backup File");
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected HashMap<String, List<Message>> doInBackground(String... params) {
            BufferedReader br = null;
            try {
                if (!TextUtils.isEmpty(filePath)) {
                    FileInputStream fstream = new FileInputStream(filePath);
                    DataInputStream in = new DataInputStream(fstream);
                    br = new BufferedReader(new InputStreamReader(in));

                    HashMap<String, List<Message>> conversationMap = null;
                    String strLine;
                    StringBuilder record = new StringBuilder();
                    while ((strLine = br.readLine()) != null) {
                        // Any line containing the XML declaration or an allsms root tag is
                        // skipped, whatever else it holds.
                        if (strLine.contains("<allsms") || strLine.contains("</allsms>") || strLine.contains("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
                            continue;
                        }
                        // A line that starts an sms element resets the buffer. If it also ends
                        // with "/>", the element fits on one line and is parsed at once. Otherwise
                        // it is stored, and later lines are appended until one ends with "/>".
                        if (strLine.startsWith("\t<sms") || strLine.startsWith("<sms")) {
                            record.delete(0, record.length());
                            if (strLine.endsWith("/>")) {
                                Message message = messageParser.parseMessage(record.append(strLine));
                                if (message != null) {
                                    messages.add(message);
                                    record.delete(0, record.length());
                                }
                            } else {
                                record.append(strLine);
                            }
                        } else {
                            // Continuation lines are joined with newlines. The line ending "/>"
                            // closes the element, and the buffer is cleared whether or not parsing
                            // gave a message. Example: "<sms a=1" then "b=2 />" is parsed as "<sms
                            // a=1\nb=2 />".
                            if (strLine.endsWith("/>")) {
                                Message message = messageParser.parseMessage(record.append("\n").append(strLine));
                                if (message != null) messages.add(message);
                                record.delete(0, record.length());
                            } else {
                                record.append("\n").append(strLine);
                            }
                        }
                    }
                    // An empty or null map ends as a null result, the same as an exception.
                    conversationMap = groupByAddress(messages);
                    if (conversationMap != null && !conversationMap.isEmpty()) {
                        return conversationMap;
                    }
                } else {
                    // After cancel, onCancelled runs in place of onPostExecute.
                    cancel(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(HashMap<String, List<Message>> conversations) {
            showResult(conversations);
        }

        protected void showResult(HashMap<String, List<Message>> conversations) {
            super.onPostExecute(conversations);
            // Results are dropped once the activity is gone, so views of a finished activity are
            // not touched.
            if (isFinishedOrDestroyed()) {
                return;
            }
            dismissProgress();
            // A null or empty result only closes the dialog; the list stays as setupRecyclerView
            // left it.
            if (conversations != null && !conversations.isEmpty()) {
                adapter.setMessages(conversations);
            }
        }
    }
}
