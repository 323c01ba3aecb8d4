/*
 * Binds ConnectHelpActivity's PDF view and title bar fields to views found by id, and sets them
 * back to null on unbind. The one-argument constructor searches the activity's decor view, and
 * unbind may run only once.
 */
package com.belbelor.belbelor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.view.TitleBar;

public class ConnectHelpActivity_ViewBinding implements Unbinder {
  private ConnectHelpActivity target;

  public ConnectHelpActivity_ViewBinding(ConnectHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConnectHelpActivity_ViewBinding(ConnectHelpActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the id is missing
    // or has another type, rather than leaving the field null.
    target.mPdfView = Utils.findRequiredViewAsType(source, R.id.pdf_viewer, "field 'mPdfView'", PDFView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    ConnectHelpActivity target = this.target;
    // A second unbind finds target already null and throws, so repeated clearing is reported
    // instead of ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPdfView = null;
    target.mTitleBar = null;
  }
}
