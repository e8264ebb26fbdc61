/*
 * Connects each view field of BackupConversationViewHolder to the view with its id in a
 * conversation row. Unbind sets all seven fields back to null, so the holder no longer references
 * the views.
 */
package dev.gautam.appsbackup.sms;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.views.FontCheckBox;
import dev.gautam.appsbackup.views.FontTextView;

public class BackupConversationAdapter$BackupConversationViewHolder$$ViewBinder<T extends BackupConversationAdapter.BackupConversationViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each pair looks a view up by id, failing with the quoted field name if it is absent, then
    // casts it to the field's declared type; a view of the wrong type in the layout fails at
    // castView.
    view = finder.findRequiredView(source, R.id.msg_sender_image, "field 'msgSenderImage'");
    target.msgSenderImage = (ImageView) finder.castView(view, R.id.msg_sender_image, "field 'msgSenderImage'");
    view = finder.findRequiredView(source, R.id.msg_address, "field 'msgAddress'");
    target.msgAddress = (FontTextView) finder.castView(view, R.id.msg_address, "field 'msgAddress'");
    view = finder.findRequiredView(source, R.id.total_message, "field 'totalMessage'");
    target.totalMessage = (FontTextView) finder.castView(view, R.id.total_message, "field 'totalMessage'");
    view = finder.findRequiredView(source, R.id.msg_body, "field 'msgBody'");
    target.msgBody = (FontTextView) finder.castView(view, R.id.msg_body, "field 'msgBody'");
    view = finder.findRequiredView(source, R.id.message_date, "field 'messageDate'");
    target.messageDate = (FontTextView) finder.castView(view, R.id.message_date, "field 'messageDate'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = (FontCheckBox) finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = (RelativeLayout) finder.castView(view, R.id.layout, "field 'layout'");
  }

  @Override
  public void unbind(T target) {
    target.msgSenderImage = null;
    target.msgAddress = null;
    target.totalMessage = null;
    target.msgBody = null;
    target.messageDate = null;
    target.checkBox = null;
    target.layout = null;
  }
}
