/*
 * Lists Message objects in a RecyclerView using the message_card layout, showing each message body
 * and its date formatted by AppUtils. Each holder looks up its two TextViews once when it is
 * created, and onBindViewHolder copies the message at the given position into them. A null or
 * empty message list gives zero rows.
 */
package dev.gautam.appsbackup.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.data.AppUtils;
import dev.gautam.appsbackup.model.Message;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Message> messages;

    public MessageAdapter(Context context, List<Message> messages) {
        this.context = context;
        // The list is kept as passed, not copied, so the adapter reads whatever the caller's list
        // holds at bind time.
        this.messages = messages;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.message_card, viewGroup, false);
        /* create a ViewHolder to hold reference to all the views */
        return new MessageViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final MessageViewHolder holder = (MessageViewHolder) viewHolder;

        // The position lies between 0 and getItemCount() minus one, so the list is never read out
        // of range here.
        Message msg = messages.get(position);

        holder.messageView.setText(msg.getBody());
        holder.dateView.setText(AppUtils.formatDate(msg.getDate()));
    }

    @Override
    public int getItemCount() {
        if (messages != null && !messages.isEmpty())
            return messages.size();
        else
            return 0;
    }

    /* inner class to hold a reference to each item of RecyclerView */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView messageView;

        /**
         * The views are found once per holder, so binding a recycled row needs no further lookups.
         */
        MessageViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            dateView = (TextView) itemLayoutView.findViewById(R.id.date);
            messageView = (TextView) itemLayoutView.findViewById(R.id.message);
        }
    }
}
