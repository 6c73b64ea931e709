/*
 * Click handler that flips an item's option menu flag and raises a remove request by storing true,
 * the item's historyId and its id in shared state.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState

import com.rennerel.plantid.database.model.MyGardenTable

class RemoveGardenAction(
    private val list: List<MyGardenTable>,
    private val index: Int,
    private val itemOption: MutableState<Boolean>,
    private val removeGarden: MutableState<Triple<Boolean, String, String>>
) : Function0<Unit> {
    override fun invoke() {
        itemOption.value = !itemOption.value
        // The triple holds, in order, the flag, then historyId, then id; code that reads
        // removeGarden must use the same order.
        removeGarden.value = Triple(true, list[index].historyId, list[index].id)
    }
}
