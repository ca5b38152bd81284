/*
 * ButterKnife binding for HelpActivity. The constructor fills the activity's title, web view and
 * load error view fields from the inflated layout, and unbind sets them to null so the binding no
 * longer holds the activity's views.
 */
package com.rennotec.hardsport.ui.mypage;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennotec.hardsport.R;
import com.rennotec.hardsport.ui.widget.view.LoadErrorView;
import com.rennotec.hardsport.ui.widget.view.TopTitleLableView;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different type.
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.topTitle, "field 'topTitle'", TopTitleLableView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.loadErrorView = Utils.findRequiredViewAsType(source, R.id.loadErrorView, "field 'loadErrorView'", LoadErrorView.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTitle = null;
    target.webview = null;
    target.loadErrorView = null;
  }
}
