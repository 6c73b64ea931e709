package com.rennerel.plantid.ui.screens

/**
 * Orders of the history and garden lists: by name ascending, by name descending, newest first.
 */
enum class SortAs { AtoZ, ZtoA, Newest }
