/*
 * Responds to power connected and power disconnected intents. Connecting only shows a toast.
 * Disconnecting first sets the shared activityCheck flag to "fromRec", then starts PinCodeActivity
 * through Utils' new task launcher, then shows a toast. The flag is written before the launch
 * call, so it already holds "fromRec" when the activity is started.
 */
package com.torvovio.chargerremovalalert.Recievers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.widget.Toast
import com.torvovio.chargerremovalalert.Activities.PinCodeActivity
import com.torvovio.chargerremovalalert.Helpers.Utils

class ChargingStateReciever : BroadcastReceiver() {

    companion object{
        /**
         * Starts as "fromSplash", and a disconnect changes it to "fromRec". No code in this class
         * sets it back.
         */
        var activityCheck = "fromSplash"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action, or a null intent, matches neither branch and does nothing.
        when {
            intent?.action == Intent.ACTION_POWER_CONNECTED -> {
                Toast.makeText(context, "charging", Toast.LENGTH_SHORT).show()
            }
            intent?.action == Intent.ACTION_POWER_DISCONNECTED -> {
                // Set before the launch so that the flag already marks this receiver as the
                // source.
                activityCheck = "fromRec"
                Utils.launchActivity_flag_new_task(context!!, PinCodeActivity::class.java)
                Toast.makeText(context, "not charging", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Only the AC and USB plug types count as charging. Any other value, wireless included, is
     * reported as not charging.
     */
    private fun checkPluggedIn(plugged: Int, context: Context) {
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB) {
            // Device is charging
            Toast.makeText(context, "Device is Charging", Toast.LENGTH_SHORT).show()
        } else {
            // Device is not charging
            Toast.makeText(context, "Device not charging", Toast.LENGTH_SHORT).show()
        }
    }
}
