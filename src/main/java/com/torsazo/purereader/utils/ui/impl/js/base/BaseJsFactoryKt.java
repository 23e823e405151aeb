package com.torsazo.purereader.utils.ui.impl.js.base;

import org.jetbrains.annotations.NotNull;

import i.o0ooOooo;
import i.oO00o0O0;

public final class BaseJsFactoryKt {
  @NotNull
  public static final String loadAssJs(@NotNull String name) {
    String path = "js/" + name + ".js";
    return oO00o0O0.a(o0ooOooo.a_5.a(), path);
  }

  @NotNull
  public static final String findAssPage(@NotNull String name) {
    return "file:///android_asset/html/" + name + ".html";
  }
}
