/*
 * Holds a WebView together with its activity and drives scripts in it: callJsFunction calls a page
 * function through a javascript: URL, and memScoped posts work to the activity's UI thread.
 */
package com.torsazo.purereader.utils.ui.impl.js.base;

import android.webkit.WebView;

import com.torsazo.purereader.activity.base.BaseActivity;

import org.jetbrains.annotations.NotNull;

import app.reader.TaskRunner;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class BaseJsImpl {
  @NotNull
  public final WebView web;
  @NotNull
  public final BaseActivity context;

  public BaseJsImpl(@NotNull WebView web, @NotNull BaseActivity context) {
    this.web = web;
    this.context = context;
  }

  @NotNull
  public final WebView getWeb() {
    return this.web;
  }

  @NotNull
  public final BaseActivity getContext() {
    return this.context;
  }

  public final void callJsFunction(@NotNull String function, @NotNull String args) {
    // The args string is pasted in as written, so it must already be valid JavaScript argument
    // text; function "show" with args "1,'a'" loads javascript:show(1,'a');.
    this.web.loadUrl("javascript:" + function + '(' + args + ");");
  }

  // Runs the block on the UI thread, guarded by TaskRunner.run
  public final void memScoped(@NotNull Function0<Unit> block) {
    this.context.runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        TaskRunner.run(block);
      }
    });
  }
}
