/*
 * Stores the measured height of the input area, in dp and reduced by 10 dp, into shared state
 * whenever its layout is placed.
 */
package com.rennerel.plantid.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class InputHeightMeasurer(private val localDensity: Density,
    private val inputHeightDp: MutableState<Dp>,) : Function1<LayoutCoordinates, kotlin.Unit> {
  public override fun invoke(coordinates: LayoutCoordinates): kotlin.Unit {
    // At density 2, a height of 120 px gives 60 dp, and 50 dp is stored.
    inputHeightDp.value = with(localDensity) { coordinates.size.height.toDp() } - 10.dp
  }
}
