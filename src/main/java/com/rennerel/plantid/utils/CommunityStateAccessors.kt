/*
 * Wraps reads and writes of Compose state holders in named functions, each taking the holder as a
 * parameter, so this file keeps no state of its own. A setter only assigns, and any recomposition
 * comes from writing to the holder itself. Boolean and String values go through value, and
 * counters go through intValue.
 */
package com.rennerel.plantid.utils

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Accessors for the remembered state held by CommunityCommentView.

private fun getCommentText(state: MutableState<String>): String = state.value

private fun setCommentText(state: MutableState<String>, value: String) {
    // Replaces the whole text, so the caller must pass the full new string rather than the typed
    // change.
    state.value = value
}

private fun getIsSubmitting(state: MutableState<Boolean>): Boolean = state.value

private fun setIsSubmitting(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getShowReplyField(state: MutableState<Boolean>): Boolean = state.value

private fun setShowReplyField(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * intValue reads the primitive int of a MutableIntState without boxing it.
 */
private fun getLoadedRepliesCount(state: MutableIntState): Int = state.intValue

private fun setLoadedRepliesCount(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun getDisplayedReplyCount(state: MutableIntState): Int = state.intValue

private fun setDisplayedReplyCount(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun getReplyText(state: MutableState<String>): String = state.value

private fun setReplyText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun getShowReplies(state: MutableState<Boolean>): Boolean = state.value

/**
 * Internal rather than private, so other files in this module can call it.
 */
internal fun setShowReplies(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getIsReplySubmitting(state: MutableState<Boolean>): Boolean = state.value

private fun setIsReplySubmitting(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getShowCommentOptions(state: MutableState<Boolean>): Boolean = state.value

private fun setShowCommentOptions(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Setters for the remembered state held by CommunityPostScreen.

internal fun setPostCommentCount(state: MutableIntState, value: Int) {
    // Any Int is stored as given, including zero or negative values; nothing clamps it here.
    state.intValue = value
}

internal fun setPostReplyCount(state: MutableIntState, value: Int) {
    state.intValue = value
}

internal fun setPostCommentText(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setReplyTarget(state: MutableState<String>, value: String) {
    // Overwrites any previous target with the new string.
    state.value = value
}
