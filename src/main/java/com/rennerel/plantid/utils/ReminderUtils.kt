package com.rennerel.plantid.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * Schedules and cancels the repeating alarm of a reminder. The alarm id is the reminder id, so one
 * reminder has one alarm; ReminderReceiver posts the notification each time it goes off.
 */
class ReminderUtils {

    // First goes off at time (a day later when isTomorrow), then every interval milliseconds.
    fun setAlarm(
        context: Context, plantName: String, taskName: String, isTomorrow: Boolean,
        alarmId: Int, time: LocalDateTime, interval: Long
    ) {
        val start = if (isTomorrow) time.plusDays(1) else time
        val triggerAt = start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val intent = Intent(context, ReminderReceiver::class.java)
            .putExtra(ReminderReceiver.EXTRA_ID, alarmId)
            .putExtra(ReminderReceiver.EXTRA_PLANT, plantName)
            .putExtra(ReminderReceiver.EXTRA_TASK, taskName)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            .setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, interval, pendingIntent(context, alarmId, intent))
    }

    // The pending intent matches the one set under the same id whatever its extras.
    fun cancelAlarm(context: Context, alarmId: Int) {
        val pending = pendingIntent(context, alarmId, Intent(context, ReminderReceiver::class.java))
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pending)
        pending.cancel()
    }

    private fun pendingIntent(context: Context, alarmId: Int, intent: Intent) = PendingIntent.getBroadcast(
        context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
}
