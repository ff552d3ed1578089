/*
 * Copies the SKIP, CORRECT and VIDEO extras from the source into ResultActivity's fields. A
 * missing extra leaves that field at its initial value.
 */
package com.zenbevex.charades;

import com.f2prateek.dart.Dart;

public class ResultActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, com.zenbevex.charades.ResultActivity target, Object source) {
    Object value = null;
    value = finder.getExtra(source, "SKIP");
    if (value != null) {
      // The Integer is unboxed into an int field, and an extra of another type throws
      // ClassCastException here.
      target.mSkipCount = (java.lang.Integer) value;
    }
    value = finder.getExtra(source, "CORRECT");
    if (value != null) {
      target.mCorrectCount = (java.lang.Integer) value;
    }
    value = finder.getExtra(source, "VIDEO");
    if (value != null) {
      target.mVideoPath = (java.lang.String) value;
    }
  }
}
