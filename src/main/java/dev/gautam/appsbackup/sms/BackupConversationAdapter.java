/*
 * Shows SMS conversations read from a backup, one row per address, each previewing its last
 * message. The address-to-messages map is fixed into a key array at construction, so adapter
 * positions index conversations. Clicks go to an ItemClickListener with the row position, and each
 * row carries its address key as the view tag.
 */
package dev.gautam.appsbackup.sms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.data.AppUtils;
import dev.gautam.appsbackup.listeners.ItemClickListener;
import dev.gautam.appsbackup.model.Message;
import dev.gautam.appsbackup.views.FontCheckBox;
import dev.gautam.appsbackup.views.FontTextView;

import java.util.HashMap;
import java.util.List;

public class BackupConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private HashMap<String, List<Message>> conversations;
    /**
     * Snapshot of the map's keys in HashMap iteration order; position i shows
     * conversations.get(conversationKeys[i]). Keys added to or removed from the map later are not
     * reflected here.
     */
    private String[] conversationKeys;
    private ItemClickListener listener;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public BackupConversationAdapter(HashMap<String, List<Message>> conversations, Context context) {
        this.conversations = conversations;
        this.context = context;
        conversationKeys = conversations.keySet().toArray(new String[conversations.size()]);
    }

    public BackupConversationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_conversation, parent, false);
        return new BackupConversationViewHolder(v);
    }

    public HashMap<String, List<Message>> getConversations() {
        return conversations;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BackupConversationViewHolder backupConversationViewHolder = (BackupConversationViewHolder) holder;
        // A null or empty list leaves the row as it was: no text, image or listener is set.
        List<Message> messages = conversations.get(conversationKeys[position]);
        if (messages != null && !messages.isEmpty()) {
            // The last list element serves as the preview, so the order of the list decides which
            // message is shown.
            Message lastMessage = messages.get(messages.size() - 1);
            // The address must be non-empty or charAt(0) throws. A leading digit or plus sign
            // becomes '#': "+123" and "9876" give "#", while "Bank" gives "B".
            String initial = String.valueOf(lastMessage.getAddress().charAt(0));
            if (TextUtils.isDigitsOnly(initial) || initial.contains("+")) {
                initial = "#";
            }
            // The round avatar is filled with the theme's colorPrimary and shows the initial in
            // white bold text.
            int color = AppUtils.getThemeAttributeData(context, R.attr.colorPrimary);
            com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder().beginConfig()
                    .textColor(Color.WHITE).useFont(Typeface.DEFAULT).fontSize(30).bold().endConfig().buildRound(initial, color);
            backupConversationViewHolder.checkBox.setCheckedWithStyle(lastMessage.isChecked(), "Green");
            backupConversationViewHolder.msgSenderImage.setImageDrawable(drawable);
            backupConversationViewHolder.msgAddress.setText(lastMessage.getAddress());
            backupConversationViewHolder.msgBody.setText(lastMessage.getBody());
            backupConversationViewHolder.messageDate.setText(AppUtils.formatDate(lastMessage.getDate()));
            backupConversationViewHolder.totalMessage.setText(String.valueOf(messages.size()));
            backupConversationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getLayoutPosition is read at click time, so the listener gets the row's
                        // current position rather than the one it was bound with.
                        listener.onItemClick(v, backupConversationViewHolder.getLayoutPosition());
                    }
                }
            });
            // Lets click handlers recover the conversation's address key from the clicked view.
            backupConversationViewHolder.itemView.setTag(conversationKeys[position]);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Zero rows when the key array is null or empty.
        return (conversationKeys != null && conversationKeys.length != 0) ? conversationKeys.length : 0;
    }

    static class BackupConversationViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.msg_sender_image)
        ImageView msgSenderImage;
        @Bind(R.id.msg_address)
        FontTextView msgAddress;
        @Bind(R.id.total_message)
        FontTextView totalMessage;
        @Bind(R.id.msg_body)
        FontTextView msgBody;
        @Bind(R.id.message_date)
        FontTextView messageDate;
        @Bind(R.id.checkBox)
        FontCheckBox checkBox;
        @Bind(R.id.layout)
        RelativeLayout layout;

        BackupConversationViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

}
