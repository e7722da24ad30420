/*
 * Records AppViewModel's class name as the lazy map key for BindsModule's binding.
 */
package com.example.beatflowmusic.presentation.viewmodel;

public final class AppViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AppViewModel keepFieldType;

  public static String lazyClassKeyName =
      "com.example.beatflowmusic.presentation.viewmodel.AppViewModel";
}
