/*
 * Connects the six view fields of BackupViewAdapter.BackupViewHolder to the views with matching
 * ids in a message_view row, and clears them on unbind. ButterKnife runs bind from the holder's
 * constructor call to ButterKnife.bind(this, view).
 */
package dev.gautam.appsbackup.adapter;

import android.view.View;

import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;

public class BackupViewAdapter$BackupViewHolder$$ViewBinder<T extends BackupViewAdapter.BackupViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with an error naming the quoted field. castView
    // then requires the found view to fit the field's declared type.
    view = finder.findRequiredView(source, R.id.msg_sender_image, "field 'msgSenderImage'");
    target.msgSenderImage = finder.castView(view, R.id.msg_sender_image, "field 'msgSenderImage'");
    view = finder.findRequiredView(source, R.id.msg_address, "field 'msgAddress'");
    target.msgAddress = finder.castView(view, R.id.msg_address, "field 'msgAddress'");
    view = finder.findRequiredView(source, R.id.total_message, "field 'totalMessage'");
    target.totalMessage = finder.castView(view, R.id.total_message, "field 'totalMessage'");
    view = finder.findRequiredView(source, R.id.msg_body, "field 'msgBody'");
    target.msgBody = finder.castView(view, R.id.msg_body, "field 'msgBody'");
    view = finder.findRequiredView(source, R.id.message_date, "field 'messageDate'");
    target.messageDate = finder.castView(view, R.id.message_date, "field 'messageDate'");
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
  }

  /**
   * Drops each reference to the row's views, so the holder no longer keeps them.
   */
  @Override public void unbind(T target) {
    target.msgSenderImage = null;
    target.msgAddress = null;
    target.totalMessage = null;
    target.msgBody = null;
    target.messageDate = null;
    target.layout = null;
  }
}
