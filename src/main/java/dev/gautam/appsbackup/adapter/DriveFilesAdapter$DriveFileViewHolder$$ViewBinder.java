package dev.gautam.appsbackup.adapter;

import android.view.View;

import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;

/**
 * Fills the holder's five fields by id when ButterKnife.bind runs on the row.
 */
public class DriveFilesAdapter$DriveFileViewHolder$$ViewBinder<T extends DriveFilesAdapter.DriveFileViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the row lacks the id, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.file_name, "field 'fileName'");
    target.fileName = finder.castView(view, R.id.file_name, "field 'fileName'");
    view = finder.findRequiredView(source, R.id.file_size, "field 'fileSize'");
    target.fileSize = finder.castView(view, R.id.file_size, "field 'fileSize'");
    view = finder.findRequiredView(source, R.id.file_date, "field 'fileDate'");
    target.fileDate = finder.castView(view, R.id.file_date, "field 'fileDate'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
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
