/*
 * Connects MyGoalActivity's fields to views inside the given source view and wires the submit
 * button to setSubit. The constructor looks up each required view by id and type, and keeps the
 * submit view so that unbind can remove its click listener. unbind may run only once: it clears
 * the target's fields and that listener, and a second call throws IllegalStateException.
 */
package com.rennotec.hardsport.ui.mypage;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennotec.hardsport.R;
import com.rennotec.hardsport.ui.mypage.main.view.SetLineItemView;

public class MyGoalActivity_ViewBinding implements Unbinder {
  private MyGoalActivity target;

  private View subitView;

  public MyGoalActivity_ViewBinding(final MyGoalActivity target, View source) {
    this.target = target;

    View view;
    target.stepItemView = Utils.findRequiredViewAsType(source, R.id.stepItemView, "field 'stepItemView'", SetLineItemView.class);
    target.weightItemView = Utils.findRequiredViewAsType(source, R.id.weightItemView, "field 'weightItemView'", SetLineItemView.class);
    target.sleepItemView = Utils.findRequiredViewAsType(source, R.id.sleepItemView, "field 'sleepItemView'", SetLineItemView.class);
    view = Utils.findRequiredView(source, R.id.subit, "field 'subit' and method 'setSubit'");
    target.subit = Utils.castView(view, R.id.subit, "field 'subit'", Button.class);
    subitView = view;
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself, so a
    // quick double tap runs setSubit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSubit();
      }
    });
  }

  @Override
  public void unbind() {
    MyGoalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stepItemView = null;
    target.weightItemView = null;
    target.sleepItemView = null;
    target.subit = null;

    // The listener is removed through the kept view, because the target's subit field has already
    // been set to null.
    subitView.setOnClickListener(null);
    subitView = null;
  }
}
