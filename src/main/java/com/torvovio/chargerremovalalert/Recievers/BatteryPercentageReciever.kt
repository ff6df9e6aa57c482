/*
 * Reads the level extra from the received intent and stores it as text in a shared companion
 * field. At 20 or below, or at exactly 100, it posts a notification and a code to
 * MainActivity.liveListener, but only when the matching setting read through Utils.getString is
 * "on".
 */
package com.torvovio.chargerremovalalert.Recievers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import com.torvovio.chargerremovalalert.Activities.MainActivity
import com.torvovio.chargerremovalalert.Helpers.Utils

class BatteryPercentageReciever : BroadcastReceiver() {

    companion object {
        /**
         * Stays null until the first intent arrives, then holds the last level as text, for
         * example "57".
         */
        var battery : String? = null
        }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing level extra reads as 0, which falls into the low branch.
        val batteryPct: Int = intent!!.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        battery = batteryPct.toString()
        // For example, 15 takes the low branch, 100 takes the complete branch, and 21 to 99 take
        // neither.
        if (batteryPct <= 20){
            if (Utils.getString("lowBattery") == "on"){
                Utils.showNotif(context!!, "Battery is low", "Warning")
                // The low case posts code 0 and the complete case posts code 1, so an observer can
                // tell them apart.
                MainActivity.liveListener.postValue(0)
            }
        }else if (batteryPct == 100){
            if (Utils.getString("chargingComplete") == "on"){
                Utils.showNotif(context!!, "Charging is complete", "Warning")
                MainActivity.liveListener.postValue(1)
            }
        }
    }
}
