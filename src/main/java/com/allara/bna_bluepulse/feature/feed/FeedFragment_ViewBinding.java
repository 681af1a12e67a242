/*
 * Connects FeedFragment's root field to the required ViewGroup with id root in the inflated view
 * and clears it on unbind, which throws if called twice.
 */
package com.allara.bna_bluepulse.feature.feed;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.DataFragment_ViewBinding;

public class FeedFragment_ViewBinding extends DataFragment_ViewBinding {
  private FeedFragment target;

  @UiThread
  public FeedFragment_ViewBinding(FeedFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no root view or it is not a ViewGroup.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    FeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;

    super.unbind();
  }
}
