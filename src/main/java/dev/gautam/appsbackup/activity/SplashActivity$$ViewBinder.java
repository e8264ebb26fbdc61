/*
 * ButterKnife binder that finds the iv_logo and progress_bar views in the source and stores them,
 * cast, in SplashActivity's ivLogo and progressBar fields; unbind clears both, and binding needs
 * the layout set first since both views are required.
 */
package dev.gautam.appsbackup.activity;

import android.view.View;

import butterknife.ButterKnife;

import dev.gautam.appsbackup.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.ivLogo = null;
    target.progressBar = null;
  }
}
