/*
 * Gathers helpers that screens, receivers and services call: string settings kept in one private
 * preferences file, moves between activities, toasts, a top snackbar, a high-importance
 * notification, and a looping alarm sound. Settings reads go through the context that App assigns
 * at process start, while writes take a context from the caller. The alarm lives in the shared
 * mediaPlayer field, so one caller can start it with playAlarmSound and a different caller can end
 * it with stopAlarmSound.
 */
package com.torvovio.chargerremovalalert.Helpers

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.app.NotificationCompat
import com.google.android.material.snackbar.Snackbar
import com.torvovio.chargerremovalalert.R

object Utils {
    /**
     * getString and saveString both use this one file, so a value saved from any context is read
     * back by key.
     */
    private const val PREFS = "settings"
    private const val CHANNEL_ID = "AlertChannel"

    /** Set by App when the process starts. */
    lateinit var context: Context
    /**
     * Null when no alarm is playing; stopAlarmSound sets it back to null.
     */
    var mediaPlayer: MediaPlayer? = null

    /**
     * Returns "empty" for a key that was never saved.
     */
    fun getString(key: String): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "empty")!!

    /**
     * The value persists through apply, which writes to disk in the background, but a getString
     * right after it already sees the new value.
     */
    fun saveString(key: String, value: String, context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun showToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Opens cls and closes the current screen.
     */
    fun launchActivity(activity: Activity, cls: Class<*>) {
        activity.startActivity(Intent(activity, cls))
        // Finishing removes the current screen from the back stack, so Back from cls does not
        // return to it.
        activity.finish()
    }

    fun launchActivityWithBackStack(activity: Activity, cls: Class<*>) {
        activity.startActivity(Intent(activity, cls))
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as a receiver's, start
     * an activity.
     */
    fun launchActivity_flag_new_task(context: Context, cls: Class<*>) {
        context.startActivity(Intent(context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun overLayPermssion(activity: Activity) {
        // Opens the system overlay settings page for this package, and only while the permission
        // is missing.
        if (!Settings.canDrawOverlays(activity)) {
            activity.startActivity(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
            )
        }
    }

    fun showNotif(context: Context, text: String, title: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.icon_charger_alert_round)
            .setContentTitle(title)
            .setContentText(text)
            .build()
        // Because the id is fixed, each new notification replaces the one shown before it rather
        // than being added beside it.
        manager.notify(2, notification)
    }

    fun showSnackBarTop(view: View, text: String) {
        // Moving the snackbar view's gravity to TOP before show makes the snackbar appear at the
        // top of the screen instead of the bottom.
        val snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG)
        val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP
        snackbar.view.layoutParams = params
        snackbar.show()
    }

    /**
     * Plays the raw sound in a loop until stopAlarmSound.
     */
    fun playAlarmSound(context: Context, resId: Int) {
        // Looping makes the sound keep playing until stopAlarmSound is called.
        mediaPlayer = MediaPlayer.create(context, resId)
        mediaPlayer?.isLooping = true
        mediaPlayer?.start()
    }

    fun stopAlarmSound() {
        // After stop and release the player cannot be used again, so the field is cleared and the
        // next playAlarmSound creates a new one.
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
