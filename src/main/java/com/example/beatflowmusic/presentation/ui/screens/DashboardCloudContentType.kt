package com.example.beatflowmusic.presentation.ui.screens

/**
 * The cloud list's content type: null for any entity, the same as DashboardDefaultContentType.
 */
object DashboardCloudContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every entity, so all cloud rows share a single content type.
     */
    override fun invoke(entity: Any?): Nothing? {
        return null
    }
}
