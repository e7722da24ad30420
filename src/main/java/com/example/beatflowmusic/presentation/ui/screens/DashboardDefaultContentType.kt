package com.example.beatflowmusic.presentation.ui.screens

/**
 * Always returns null, whatever the item, so every track row gets the same null content type.
 */
object DashboardDefaultContentType : (Any?) -> Nothing? {
    /**
     * The return type is Nothing?, so null is the only value this can produce.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
