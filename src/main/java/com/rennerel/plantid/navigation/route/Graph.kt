package com.rennerel.plantid.navigation.route

// Names of the navigation graphs; Main is the root graph that holds every Screen.
sealed class Graph(val route: String) {
    data object Main : Graph("main_graph")
}
