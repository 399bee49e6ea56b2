/*
 * Binds ActivityMyCourse's listView and nothing fields to the listview and alert views found in
 * the given source, and clears them again on unbind.
 */
package com.branodex.hy.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.branodex.hy.R;
import com.branodex.hy.view.XListView;

public class ActivityMyCourse$$ViewBinder<T extends ActivityMyCourse> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, and castView
    // converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.alert, "field 'nothing'");
    target.nothing = finder.castView(view, R.id.alert, "field 'nothing'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.nothing = null;
  }
}
