/*
 * Injection hook that ActivityC implements to fill a MainActivity's injected members.
 */
package com.example.beatflowmusic;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
