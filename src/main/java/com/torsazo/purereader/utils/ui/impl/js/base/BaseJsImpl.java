package com.torsazo.purereader.utils.ui.impl.js.base;

import android.webkit.WebView;

import com.torsazo.purereader.activity.base.BaseActivity;

import org.jetbrains.annotations.NotNull;

import i.oO0OOOoo;
import i.oOO0oOo;
import i.oOOOO0O0;
import i.oOOOo0oo;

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

  public final void callJsFunction$app_release(@NotNull String function, @NotNull String args) {
    // Args are inserted verbatim, so callers must pass them already written as JavaScript
    // expressions, such as quoted strings.
    this.web.loadUrl("javascript:" + function + '(' + args + ");");
  }

  // Runs the block on the UI thread, wrapped by oO0OOOoo.a
  public final void memScoped$app_release(@NotNull oOOOO0O0<oOO0oOo> block) {
    class InvokeBlock extends oOOOo0oo implements oOOOO0O0<oOO0oOo> {
      InvokeBlock() {
        super(0);
      }

      @Override
      public oOO0oOo invoke() {
        this.runBlock();
        return oOO0oOo.a;
      }

      public final void runBlock() {
        block.invoke();
      }
    }

    // runOnUiThread runs the block at once when already on the UI thread; otherwise it is queued
    // and runs after this returns.
    this.context.runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        oO0OOOoo.a(new InvokeBlock());
      }
    });
  }
}
