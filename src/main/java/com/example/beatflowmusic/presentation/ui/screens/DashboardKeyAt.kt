/*
 * Turns a per-item key function into an index-based key lookup by applying it to items[index].
 */
package com.example.beatflowmusic.presentation.ui.screens

class DashboardKeyAt(
    private val key: Function1<Any, Any>,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return this.key.invoke(this.items[index])
    }
}
