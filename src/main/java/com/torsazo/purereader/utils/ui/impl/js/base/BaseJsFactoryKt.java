/*
 * Builds locations of bundled web assets: it reads script text from the app's assets under js/ and
 * gives file URLs for pages under html/.
 */
package com.torsazo.purereader.utils.ui.impl.js.base;

import org.jetbrains.annotations.NotNull;

import app.reader.AppHolder;
import app.reader.FileUtilsKt;

public final class BaseJsFactoryKt {
  @NotNull
  public static final String loadAssJs(@NotNull String name) {
    // For name "reader", this reads the asset js/reader.js.
    String path = "js/" + name + ".js";
    return FileUtilsKt.readAssetText(AppHolder.INSTANCE.getAppContext(), path);
  }

  @NotNull
  public static final String findAssPage(@NotNull String name) {
    return "file:///android_asset/html/" + name + ".html";
  }
}
