package com.example.beatflowmusic.presentation.ui.screens

/**
 * Returns null for any entity; behaves the same as DashboardDefaultKey.
 */
object DashboardDefaultKeyAlt : (Any?) -> Nothing? {
    override fun invoke(entity: Any?): Nothing? {
        return null
    }
}
