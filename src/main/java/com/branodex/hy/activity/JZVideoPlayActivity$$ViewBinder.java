/*
 * Finds the views with ids videoplayer and title in the given source as required views, casts each
 * to its field type and stores them in the target's video and title fields; unbind sets both
 * fields back to null.
 */
package com.branodex.hy.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayerStandard;

import com.branodex.hy.R;

public class JZVideoPlayActivity$$ViewBinder<T extends com.branodex.hy.activity.JZVideoPlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.videoplayer, "field 'video'");
    target.video = finder.castView(view, R.id.videoplayer, "field 'video'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override
  public void unbind(T target) {
    target.video = null;
    target.title = null;
  }
}
