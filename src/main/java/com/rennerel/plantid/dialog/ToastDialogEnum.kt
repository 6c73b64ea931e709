package com.rennerel.plantid.dialog

/**
 * The result cards ToastDialog shows; toastRes() gives each its icon and message.
 */
enum class ToastDialogEnum { MAP_ADDED, MAP_REMOVED, GARDEN_ADDED }
