/*
 * Empty final class that declares no fields or methods.
 */
package com.example.beatflowmusic;

public final class BeatFlowMusicApplication_ComponentTreeDeps {
}
