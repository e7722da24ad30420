/*
 * Records AppViewModel's class name as the lazy map key for KeyModule's provide entry.
 */
package com.example.beatflowmusic.presentation.viewmodel;

public final class AppViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AppViewModel keepFieldType;

  public static String lazyClassKeyName =
      "com.example.beatflowmusic.presentation.viewmodel.AppViewModel";
}
