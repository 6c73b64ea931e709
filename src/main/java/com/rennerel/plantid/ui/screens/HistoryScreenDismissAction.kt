/*
 * A stateless singleton callback that does nothing when invoked.
 */
package com.rennerel.plantid.ui.screens

object HistoryScreenDismissAction : () -> Unit {
    override fun invoke() {}
}
