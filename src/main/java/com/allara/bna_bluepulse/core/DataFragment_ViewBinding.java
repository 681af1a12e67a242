/*
 * Butter Knife binding for DataFragment: it looks up each bound view by id in the inflated layout,
 * stores it in the fragment's fields, and sends retry-button clicks to retry(). unbind clears
 * those fields and the click listener, and may run only once.
 */
package com.allara.bna_bluepulse.core;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;

public class DataFragment_ViewBinding implements Unbinder {
  private DataFragment target;

  private View retryButtonView;

  @UiThread
  public DataFragment_ViewBinding(final DataFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, and uses
    // the quoted field name in the message.
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ViewGroup.class);
    target.errorIcon = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'errorIcon'", ImageView.class);
    target.errorTitle = Utils.findRequiredViewAsType(source, R.id.error_title, "field 'errorTitle'", TextView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    // The retry view is kept in retryButtonView so unbind can detach its click listener.
    View view = Utils.findRequiredView(source, R.id.retry_btn, "field 'errorRetry' and method 'retry'");
    target.errorRetry = Utils.castView(view, R.id.retry_btn, "field 'errorRetry'", Button.class);
    retryButtonView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so a double tap calls retry
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", ViewGroup.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null, which is why DataFragment null-checks them.
    target.errorView = null;
    target.errorIcon = null;
    target.errorTitle = null;
    target.errorText = null;
    target.errorRetry = null;
    target.loadingView = null;
    target.refresh = null;
    target.list = null;

    retryButtonView.setOnClickListener(null);
    retryButtonView = null;
  }
}
