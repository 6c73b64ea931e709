package com.rennerel.plantid.dialog

/**
 * Names three permission kinds, each paired with a display label.
 */
enum class Permission(val string: String) {
    CAMERA("Camera"),
    NOTIFICATION("Notification"),
    LOCATION("Location")
}
