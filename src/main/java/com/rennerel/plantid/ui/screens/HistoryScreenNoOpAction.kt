package com.rennerel.plantid.ui.screens

/**
 * A singleton function object with an empty body, so invoking it changes nothing.
 */
object HistoryScreenNoOpAction : () -> Unit {
    override fun invoke() {}
}
