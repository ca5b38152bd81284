/*
 * ButterKnife binding for LogoutActivity. It fills txtUserName and toolbar and routes taps on the
 * logout button to onViewClicked. The button is kept in btnLogoutView so that unbind can remove
 * its listener, because the activity has no field for the button.
 */
package com.rennotec.hardsport.ui.mypage;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennotec.hardsport.R;
import com.rennotec.hardsport.ui.widget.view.AppToolBar;

public class LogoutActivity_ViewBinding implements Unbinder {
  private LogoutActivity target;

  private View btnLogoutView;

  public LogoutActivity_ViewBinding(final LogoutActivity target, View source) {
    this.target = target;

    View view;
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", AppToolBar.class);
    view = Utils.findRequiredView(source, R.id.btnLogout, "method 'onViewClicked'");
    btnLogoutView = view;
    // DebouncingOnClickListener drops a second tap that arrives before the main thread has handled
    // the first, so one press calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LogoutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtUserName = null;
    target.toolbar = null;

    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
  }
}
