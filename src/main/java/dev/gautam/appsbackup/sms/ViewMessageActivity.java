/*
 * Shows every message of one conversation, passed in through the starting intent, under a toolbar
 * titled with the conversation's address. It reuses the backup-view layout.
 */
package dev.gautam.appsbackup.sms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.activity.DriveBaseActivity;
import dev.gautam.appsbackup.adapter.MessageAdapter;
import dev.gautam.appsbackup.model.Message;

import java.util.List;

public class ViewMessageActivity extends DriveBaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rv_message)
    RecyclerView rvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_backup);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        List<Message> messageList = null;
        String address = "";
        Intent i = getIntent();
        if (i != null) {
            // The cast only checks that the extra is a List; the element types are not checked
            // until elements are read.
            messageList = (List<Message>) i.getSerializableExtra("MESSAGE_LIST_KEY");
            address = i.getStringExtra("ADDRESS_KEY");
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            // A missing ADDRESS_KEY extra gives a null title.
            bar.setTitle(address);
        }
        // With no messages, the list gets no adapter and stays empty.
        if (messageList != null && !messageList.isEmpty()) {
            showMessages(messageList);
        }
    }

    private void showMessages(List<Message> messageList) {
        MessageAdapter adapter = new MessageAdapter(this, messageList);
        rvMessage.setAdapter(adapter);
        rvMessage.setHasFixedSize(true);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up in the toolbar behaves like back; super's result is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
