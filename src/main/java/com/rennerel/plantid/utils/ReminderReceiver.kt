package com.rennerel.plantid.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.rennerel.plantid.R

/**
 * Posts a reminder's notification when its alarm (set by ReminderUtils) goes off; tapping it opens
 * the app.
 */
class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Plant reminders", NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val task = intent.getStringExtra(EXTRA_TASK).orEmpty()
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notifications)
            .setContentTitle("$task reminder")
            .setContentText("Time for ${task.lowercase()}: ${intent.getStringExtra(EXTRA_PLANT).orEmpty()}")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE))
        }
        manager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build())
    }

    companion object {
        const val CHANNEL_ID = "plant_reminders"
        const val EXTRA_ID = "alarm_id"
        const val EXTRA_PLANT = "plant_name"
        const val EXTRA_TASK = "task_name"
    }
}
