package com.rennerel.plantid.ui.screens

/**
 * The orders the history and garden lists can be read in; the sort menus show each name.
 */
enum class SortAs { AtoZ, ZtoA, Newest }
