/*
 * Copies intent extras from source into a GameActivity's fields by key, using Dart's Finder.
 * TIMER, GAME_TYPE and RECORD are required and throw IllegalStateException when they are absent.
 * DECK_ID, DECK_UUID and WORDS are optional, and when absent the field keeps its default.
 */
package com.zenbevex.charades;

import com.f2prateek.dart.Dart;

import java.util.List;

// Generated code from Dart. Do not modify!
public class GameActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, final com.zenbevex.charades.GameActivity target, Object source) {
    Object object;
    object = finder.getExtra(source, "TIMER");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'TIMER' for field 'mTimerSec' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    // The Integer is unboxed into the int field. An extra of another type fails here with
    // ClassCastException.
    target.mTimerSec = (java.lang.Integer) object;
    object = finder.getExtra(source, "DECK_ID");
    if (object != null) {
      target.mDeckId = (java.lang.String) object;
    }
    object = finder.getExtra(source, "DECK_UUID");
    if (object != null) {
      target.mDeckUuId = (java.lang.String) object;
    }
    object = finder.getExtra(source, "GAME_TYPE");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'GAME_TYPE' for field 'mGameType' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.mGameType = (java.lang.String) object;
    object = finder.getExtra(source, "RECORD");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'RECORD' for field 'mEnableRec' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.mEnableRec = (java.lang.Boolean) object;
    object = finder.getExtra(source, "WORDS");
    if (object != null) {
      // This is an unchecked cast: only the List type is checked at runtime, not the type of its
      // elements.
      target.mWords = (List<com.zenbevex.charades.word.CharadesWord>) object;
    }
  }
}
