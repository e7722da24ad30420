/*
 * Adapts a per-item content-type function to an index-based lookup by applying it to items[index].
 */
package com.example.beatflowmusic.presentation.ui.screens

class DashboardContentTypeAt(
    private val contentType: Function1<Any, Any>,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return this.contentType.invoke(this.items[index])
    }
}
