package com.rennerel.plantid.database.model

import java.time.LocalDateTime

/**
 * One scheduled reminder of a garden plant; id is also the alarm id, so it must parse as an Int.
 * isSetValueReminder holds the repeat interval in milliseconds as text.
 */
data class ReminderTable(
    val id: String,
    val myGardenid: String,
    val jsonString: String,
    val reminderTime: LocalDateTime,
    val isMyGarden: Boolean,
    @get:JvmName("reminderTitle") val isSetReminderTitle: String,
    @get:JvmName("reminderValue") val isSetValueReminder: String,
    val editableName: String,
    val saveDefualtName: String,
    val plant_Title: String,
    val scientific_name: String,
    val thumbnailURL: String
) {
    // The reminder actions read these two in call form.
    fun isSetReminderTitle() = isSetReminderTitle
    fun isSetValueReminder() = isSetValueReminder
}
