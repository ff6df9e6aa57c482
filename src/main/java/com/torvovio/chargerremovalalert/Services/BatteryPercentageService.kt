package com.torvovio.chargerremovalalert.Services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.torvovio.chargerremovalalert.Activities.MainActivity
import com.torvovio.chargerremovalalert.R

class BatteryPercentageService : Service() {
    val CHANNEL_ID = "ForegroundServiceChannel"

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        createNotificationChannel()

        // Create the foreground service notification
        val notification: Notification = getNotification()

        // Start the foreground service
        startForeground(1, notification)
        // The service is not recreated if the system kills it. The non-null intent parameter would
        // throw if it ever were restarted with a null intent.
        return START_NOT_STICKY
    }

    private fun createNotificationChannel() {
        // NotificationChannel only exists from API 26. Before that, the builder's priority takes
        // the place of the channel importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name)
            val descriptionText = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            channel.description = descriptionText

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = getSystemService(
                NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    // Create a notification to display to the user
    private fun getNotification(): Notification {

        val context: Context = this@BatteryPercentageService
        val notificationIntent =
            Intent(context, MainActivity::class.java)
        // NEW_TASK lets a non-activity context start the activity. REORDER_TO_FRONT brings back an
        // existing MainActivity instead of stacking another copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        Log.i("MyForegroundService.TAG", "restarting foreground")
        var pendingIntentFlag: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From S on, a PendingIntent must state its mutability. The intent stays usable, so
            // every tap on the notification opens the app.
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT
        }

        val pendingIntent = PendingIntent.getActivity(
            context, 0, notificationIntent,
            pendingIntentFlag,
        )
        val text: CharSequence = "Charger alert is running"

        var builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.icon_charger_alert_round) // notification icon
            .setContentTitle(text) // title for notification
            .setOngoing(true) // inshort when notification is visible to user it cannot be removed by
            // user by swiping in case of foreground service it is always necessary to notify user that it
            // is running so set it to true
            .setContentIntent(pendingIntent) // notification on click action
            .setPriority(
                NotificationCompat.PRIORITY_HIGH) // importance for notification
        Log.i("MyForegroundService.TAG", "restarting foreground successful")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creates a second channel with id "10", using CHANNEL_ID as its display name. The
            // notification still posts to CHANNEL_ID, not to this one.
            val channel = NotificationChannel("10",
                CHANNEL_ID, NotificationManager.IMPORTANCE_MIN)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val manager = getSystemService(
                NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            // Each call to this method promotes the service with id 1001 (or 1002 before O).
            // onStartCommand then promotes it again with id 1, so the same content can show under
            // two ids.
            startForeground(1001, builder.build())
        } else startForeground(1002, builder.build())


        // Create the notification and return it
        return builder.build()
    }

}
