/*
 * Wires an AccessibilityTipsFloatingView's two view fields to the views with matching IDs inside
 * the given source, casting each view to the field's type. Unbind clears both fields again. The
 * quoted field names label any error raised when a required view is missing.
 */
package dev.gautam.appsbackup.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;

// Generated code from Butter Knife. Do not modify!
public class AccessibilityTipsFloatingView$$ViewBinder<T extends AccessibilityTipsFloatingView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_hand, "field 'ivHand'");
    target.ivHand = finder.castView(view, R.id.iv_hand, "field 'ivHand'");
    view = finder.findRequiredView(source, R.id.tv_option, "field 'tvOption'");
    target.tvOption = finder.castView(view, R.id.tv_option, "field 'tvOption'");
  }

  @Override public void unbind(T target) {
    target.ivHand = null;
    target.tvOption = null;
  }
}
