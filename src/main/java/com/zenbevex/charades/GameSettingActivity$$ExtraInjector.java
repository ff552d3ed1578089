/*
 * Copies the launching intent's extras onto GameSettingActivity fields, fetching each key through
 * the Dart finder. Absent DECK_ID, DECK_UUID or WORDS extras leave their fields unchanged; only
 * GAME_TYPE is required.
 */
package com.zenbevex.charades;

import com.f2prateek.dart.Dart;

import java.util.ArrayList;

public class GameSettingActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, com.zenbevex.charades.GameSettingActivity target, Object source) {
    Object value = null;

    value = finder.getExtra(source, "DECK_ID");
    if (value != null) {
      target.mDeckId = (String) value;
    }

    value = finder.getExtra(source, "DECK_UUID");
    if (value != null) {
      target.mDeckUuId = (String) value;
    }

    value = finder.getExtra(source, "WORDS");
    if (value != null) {
      target.mRandom = (ArrayList<com.zenbevex.charades.word.CharadesWord>) value;
    }

    value = finder.getExtra(source, "GAME_TYPE");
    if (value != null) {
      target.mGameType = (java.lang.String) value;
    } else {
      // A missing GAME_TYPE throws here, which stops onCreate before its camera check and default
      // selection run.
      throw new IllegalStateException("Required extra with key 'GAME_TYPE' for field 'mGameType' was not found. If this extra is optional add '@Nullable' annotation.");
    }
  }
}
