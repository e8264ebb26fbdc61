/*
 * Lists one row per address from a map of messages. Each row shows a round initial badge, the
 * address, and the last message in that address's list with its date; in display mode 0 it also
 * shows the message count. setMessages must be called before any rows appear, since until then
 * there are no addresses and the count is zero. A tap opens ViewMessageActivity with that row's
 * address and its whole message list as extras.
 */
package dev.gautam.appsbackup.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.amulyakhare.textdrawable.TextDrawable;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.data.AppUtils;
import dev.gautam.appsbackup.model.Message;
import dev.gautam.appsbackup.sms.ViewMessageActivity;
import dev.gautam.appsbackup.views.FontTextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class BackupViewAdapter extends RecyclerView.Adapter {

    private Context context;
    private int displayMode=0;
    private HashMap<String, List<Message>> messagesByAddress;
    /**
     * Keys of messagesByAddress in the map's iteration order. HashMap gives no set order, so row
     * order is whatever the map yields, and it holds until the next setMessages.
     */
    private String[] addresses;

    public BackupViewAdapter(Context context,int displayMode) {
        this.context = context;
        this.displayMode = displayMode;
    }

    /**
     * The map is kept, not copied, and a null map fails on keySet.
     */
    public void setMessages(HashMap<String, List<Message>> messages) {
        messagesByAddress = messages;
        addresses = messagesByAddress.keySet().toArray
                (new String[messagesByAddress.size()]);
        notifyDataSetChanged();
    }

    @Override
    public BackupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.message_view, parent, false);
        return new BackupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        BackupViewHolder viewHolder = (BackupViewHolder) holder;
        final List<Message> messageList = messagesByAddress.get(addresses[position]);
        // An address with an absent or empty list gets no views or click listener set here.
        if (messageList == null || messageList.isEmpty()) {
            return;
        }

        final Message message = messageList.get(messageList.size()-1);

        // The badge letter is the first character of the address, and an address starting with a
        // digit or + shows #. For example, 5550100 and +4412 both give #, while Bank gives B.
        String sender = String.valueOf(message.getAddress().charAt(0));
        if (TextUtils.isDigitsOnly(sender) || sender.contains("+")) {
            sender = "#";
        }

        int primaryColor =AppUtils.getThemeAttributeData(context,R.attr.colorPrimary);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.roboto_bold));
        // Draws a white bold letter of size 30 on a circle filled with the theme's colorPrimary.
        TextDrawable senderDrawable = TextDrawable.builder().beginConfig()
                .textColor(Color.WHITE)
                .useFont(typeface)
                .fontSize(30)
                .bold()
                .endConfig()
                .buildRound(sender, primaryColor);

        viewHolder.msgSenderImage.setImageDrawable(senderDrawable);

        viewHolder.msgAddress.setText(message.getAddress());
        viewHolder.msgBody.setText(message.getBody());
        viewHolder.messageDate.setText(AppUtils.formatDate(message.getDate()));
        // Any displayMode other than 0 clears the count.
        if (displayMode==0) {
            viewHolder.totalMessage.setText(String.valueOf(messageList.size()));
        }else {
            viewHolder.totalMessage.setText("");
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewMessageActivity.class);
                // The address and the list are both the ones of the row at bind.
                intent.putExtra("ADDRESS_KEY", addresses[position]);
                // The list travels as a Serializable extra, so it must be a serializable List or
                // the cast fails at tap time.
                intent.putExtra("MESSAGE_LIST_KEY", (Serializable) messageList);
                context.startActivity(intent);
            }
        });

        viewHolder.itemView.setTag(addresses[position]);
    }

    @Override
    public int getItemCount() {
        if(addresses == null || addresses.length == 0){
            return 0;
        }

        return addresses.length;
    }

    class BackupViewHolder extends RecyclerView.ViewHolder {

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
        @Bind(R.id.layout)
        RelativeLayout layout;

        BackupViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
