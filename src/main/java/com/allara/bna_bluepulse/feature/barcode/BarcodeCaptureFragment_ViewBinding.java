/*
 * Connects a BarcodeCaptureFragment to its inflated views through Butter Knife. The constructor
 * looks up each view by id, writes it into the fragment's package-private fields and links the
 * retry button to allowCamera. unbind later clears those fields and the click listener. It can run
 * only once, because it throws when the target is already cleared.
 */
package com.allara.bna_bluepulse.feature.barcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.feature.barcode.ui.camera.CameraSourcePreview;
import com.allara.bna_bluepulse.feature.barcode.ui.camera.GraphicOverlay;

public class BarcodeCaptureFragment_ViewBinding implements Unbinder {
  private BarcodeCaptureFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View retryBtnView;

  @UiThread
  public BarcodeCaptureFragment_ViewBinding(final BarcodeCaptureFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field name when the id is missing or the view has the
    // wrong type.
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", CameraSourcePreview.class);
    target.graphicOverlay = Utils.findRequiredViewAsType(source, R.id.graphicOverlay, "field 'graphicOverlay'", GraphicOverlay.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ViewGroup.class);
    target.errorIcon = Utils.findRequiredViewAsType(source, R.id.error_icon, "field 'errorIcon'", ImageView.class);
    target.errorTitle = Utils.findRequiredViewAsType(source, R.id.error_title, "field 'errorTitle'", TextView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
    // The retry button is looked up once and serves both the errorRetry field and the click
    // handler.
    view = Utils.findRequiredView(source, R.id.retry_btn, "field 'errorRetry' and method 'allowCamera'");
    target.errorRetry = Utils.castView(view, R.id.retry_btn, "field 'errorRetry'", Button.class);
    retryBtnView = view;
    // Clicks pass through Butter Knife's debouncing listener before they reach allowCamera.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allowCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BarcodeCaptureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which is what the preview null checks in
    // onPause and onDestroyView guard against.
    target.preview = null;
    target.graphicOverlay = null;
    target.errorView = null;
    target.errorIcon = null;
    target.errorTitle = null;
    target.errorText = null;
    target.errorRetry = null;

    retryBtnView.setOnClickListener(null);
    retryBtnView = null;
  }
}
