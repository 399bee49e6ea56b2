/*
 * Copies the list view and the empty-state label from the inflated layout into the target
 * activity's fields on bind, throwing if either id is absent or of the wrong type. On unbind it
 * clears both references again.
 */
package com.branodex.hy.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.branodex.hy.R;
import com.branodex.hy.view.XListView;

public class ActivityMyCourseWare$$ViewBinder<T extends ActivityMyCourseWare> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
