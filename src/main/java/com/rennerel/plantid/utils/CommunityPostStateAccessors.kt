/*
 * Top-level functions that each take a Compose state holder and either return its current value or
 * assign a new one, with no logic of their own. The caller creates and owns every holder, and
 * these functions keep no state between calls.
 */
package com.rennerel.plantid.utils

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Small helpers that read and write Compose state cells for the community post screen.

private fun readFlag1(state: MutableState<Boolean>) =
    state.value

private fun readFlag3(state: MutableState<Boolean>) =
    state.value

/**
 * Assigning through the snapshot system schedules recomposition of any composable that read this
 * state, so call it from UI event handlers rather than during composition itself.
 */
internal fun writeFlag4(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Reads intValue, the primitive accessor of MutableIntState, so the Int is returned without
 * boxing. A read during composition subscribes the caller to later changes.
 */
internal fun readCount6(state: MutableIntState) =
    state.intValue

internal fun readCount9(state: MutableIntState) =
    state.intValue

/**
 * Returns the string held at the moment of the call, and a later write to the state does not alter
 * that returned value.
 */
internal fun readText12(state: MutableState<String>) =
    state.value

internal fun readFlag15(state: MutableState<Boolean>) =
    state.value

internal fun writeFlag16(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlag18(state: MutableState<Boolean>) =
    state.value

private fun writeFlag19(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlag22(state: MutableState<Boolean>) =
    state.value

internal fun writeFlag23(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readText27(state: MutableState<String>) =
    state.value

private fun readFlag30(state: MutableState<Boolean>) =
    state.value

internal fun writeFlag31(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlag38(state: MutableState<Boolean>) =
    state.value

private fun writeFlag39(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlag43(state: MutableState<Boolean>) =
    state.value

internal fun writeFlag44(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlag47(state: MutableState<Boolean>) =
    state.value

internal fun writeFlag48(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlag51(state: MutableState<Boolean>) =
    state.value

private fun writeFlag52(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlag56(state: MutableState<Boolean>) =
    state.value

internal fun writeFlag57(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlag62(state: MutableState<Boolean>) =
    state.value

private fun writeFlag63(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlag66(state: MutableState<Boolean>) =
    state.value

/**
 * Like every writer here, it takes both the holder and its new value from the caller.
 */
internal fun writeFlag67(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
