package com.example.beatflowmusic.presentation.ui.screens

/**
 * Always returns null, whatever the item, so every item gets the same null value.
 */
object DashboardDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
