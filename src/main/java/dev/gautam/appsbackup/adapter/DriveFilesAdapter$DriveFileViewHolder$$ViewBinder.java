package dev.gautam.appsbackup.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;
import dev.gautam.appsbackup.views.FontCheckBox;
import dev.gautam.appsbackup.views.FontTextView;

/**
 * Fills the holder's five fields by id when ButterKnife.bind runs on the row.
 */
public class DriveFilesAdapter$DriveFileViewHolder$$ViewBinder<T extends DriveFilesAdapter.DriveFileViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the row lacks the id, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.file_name, "field 'fileName'");
    target.fileName = (FontTextView) finder.castView(view, R.id.file_name, "field 'fileName'");
    view = finder.findRequiredView(source, R.id.file_size, "field 'fileSize'");
    target.fileSize = (FontTextView) finder.castView(view, R.id.file_size, "field 'fileSize'");
    view = finder.findRequiredView(source, R.id.file_date, "field 'fileDate'");
    target.fileDate = (FontTextView) finder.castView(view, R.id.file_date, "field 'fileDate'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = (FontCheckBox) finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = (RelativeLayout) finder.castView(view, R.id.layout, "field 'layout'");
  }

  /**
   * Drops the view references so the holder no longer keeps the row's views alive.
   */
  @Override public void unbind(T target) {
    target.fileName = null;
    target.fileSize = null;
    target.fileDate = null;
    target.checkBox = null;
    target.layout = null;
  }
}
