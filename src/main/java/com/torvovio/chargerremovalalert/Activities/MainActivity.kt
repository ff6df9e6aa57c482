/*
 * Main screen of the charger alert app. It shows the battery level, refreshed every five seconds
 * by a Handler loop, and the battery capacity, read through reflection. Four switches keep their
 * state as "on"/"off" strings through Utils; they start or stop BatteryPercentageService and
 * register or unregister ChargingStateReciever and a BatteryPercentageReciever shared by two of
 * the switches. Values posted to the companion liveListener appear as top snackbars. An ads flag
 * is read from the Firebase "AdsSwitch" node between onResume and onPause, and onDestroy tears
 * down the loop, the observer and both receivers.
 */
package com.torvovio.chargerremovalalert.Activities

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.bitvale.switcher.SwitcherX
import com.torvovio.chargerremovalalert.R
import com.torvovio.chargerremovalalert.Helpers.AdsManager
import com.torvovio.chargerremovalalert.Helpers.Utils
import com.torvovio.chargerremovalalert.Recievers.BatteryPercentageReciever
import com.torvovio.chargerremovalalert.Recievers.ChargingStateReciever
import com.torvovio.chargerremovalalert.Services.BatteryPercentageService
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase

class  MainActivity : AppCompatActivity() {
    /**
     * Shared by the low-battery and charging-complete switches; registerBatteryPercentageReciever
     * replaces it with a new instance on every call.
     */
    var batteryPercentageReciever : BatteryPercentageReciever? = null
    var chargingStateReciever: ChargingStateReciever? = null
    private val mInterval = 5000 // 5 seconds
    /**
     * Created in onCreate before startRepeatingTask; mStatusChecker and stopRepeatingTask
     * dereference it with !!, so neither may run before onCreate sets it.
     */
    private var mHandler: Handler? = null
    /**
     * Overwritten with the string form of the Firebase AdsSwitch value; ads load only when it
     * equals "true".
     */
    var checkerOfAds = "khali"

    companion object {
        var act: Activity? = null
        /**
         * Lives in the companion, so it outlives any single activity instance; observers added
         * with observeForever stay attached until removed explicitly, which is why onDestroy
         * removes observer.
         */
        var liveListener = MutableLiveData<Int>()
    }

    var observer: Observer<Int>? = null
    /**
     * The listener object returned by addValueEventListener, kept so onPause can detach that same
     * listener.
     */
    var adsListener: ValueEventListener? = null


    /**
     * Each run writes the current level into textView, for example 87 shown as "87%", then posts
     * itself again on mHandler for 5000 ms later; only stopRepeatingTask ends this chain.
     */
    var mStatusChecker: Runnable = object : Runnable {
        override fun run() {
            try {
                findViewById<TextView>(R.id.textView).text = getBatteryPercentage(this@MainActivity).toString()+"%"
            } finally {
                // 100% guarantee that this always happens, even if
                // your update method throws an exception
                mHandler!!.postDelayed(this, mInterval.toLong())
            }
        }
    }
    /**
     * Order matters: setContentView must come before the init methods look up their switches, and
     * mHandler must exist before startRepeatingTask, whose first run happens right away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initForeGroundServiceSwitch()
        initChargingStateSwitch()
        initLowBatterySwitch()
        initChargingCompleteSwitch()

        mHandler = Handler()
        startRepeatingTask()

        // Stored in a companion field until this activity is destroyed.
        act = this

        // observeAlerts() already registers the observer with observeForever, so adding the same
        // observer again changes nothing. onDestroy removes it.
        observeAlerts()
        liveListener.observeForever (observer!!)

        // The overlay permission step runs only on API 23 (Android 6.0) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Utils.overLayPermssion(this)
        }

        var img_menue_btn=findViewById<ImageView>(R.id.menue_btn)
        img_menue_btn.setOnClickListener {
            showMenu(it)
        }

        // getBatteryCapacity returns 0.0 when reflection fails, so the label then reads "0.0 mah".
        findViewById<TextView>(R.id.txt_capacity).text = getBatteryCapacity(this).toString()+" mah"
    }

    /**
     * Firebase calls onDataChange once with the current value as soon as the listener is attached,
     * and again on each change while it stays attached.
     */
    private fun getValueFromFireBase() {
        val database = Firebase.database
        val myRef = database.getReference("AdsSwitch")
        val postListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val value = dataSnapshot.getValue<String>()
                // A missing value comes back as null, and Kotlin's null.toString() gives "null",
                // so checkerOfAds then holds "null" and no ad is shown.
                checkerOfAds = value.toString()
                if (checkerOfAds == "true"){
                    AdsManager.refreshAd(this@MainActivity, R.id.native_layout)
                    // An interstitial is loaded only when AdsManager holds none, so repeated
                    // callbacks do not load a second one.
                    if (AdsManager.mInterstitialAd == null){
                        AdsManager.loadInter(this@MainActivity)
                    }
                }

                Log.d("TAG", "Value is: $value")
            }
            override fun onCancelled(error: DatabaseError) {
                Log.w("TAG", "Failed to read value.", error.toException())
            }
        }
        // The listener is added on every onResume and removed again in onPause.
        adsListener = myRef.addValueEventListener(postListener)

    }
    /**
     * The first update runs at once on the calling thread; every later run comes from the
     * postDelayed call inside mStatusChecker.
     */
    private fun startRepeatingTask() {
        mStatusChecker.run()
    }

    /**
     * Each run re-posts itself only while it executes, so removing the one pending run ends the
     * loop.
     */
    private fun stopRepeatingTask() {
        mHandler!!.removeCallbacks(mStatusChecker)
    }
    /**
     * setChecked runs before the listener is attached, so restoring the saved state does not fire
     * the toast, restart the service or save the value again; the same order is used by the other
     * three switches.
     */
    private fun initForeGroundServiceSwitch() {
            if (Utils.getString("foregroundService") == "on") {
                (findViewById<SwitcherX>(R.id.switch_foreground_service)).setChecked(true)
                // Starts the service only when it is not already in the running list, so reopening
                // the screen does not start it a second time.
                if(!isMyServiceRunning(BatteryPercentageService::class.java))
                {
                    startService()
                }
            } else {
                (findViewById<SwitcherX>(R.id.switch_foreground_service)).setChecked(false)
            }
            findViewById<SwitcherX>(R.id.switch_foreground_service).setOnCheckedChangeListener { isChecked ->
                if (isChecked) {
                    Utils.saveString("foregroundService", "on", this@MainActivity)
                    Utils.showToast(this@MainActivity, "App is running in foreground")
                    startService()
                } else {
                    stopService()
                    Utils.showToast(this@MainActivity, "App is not running in foreground")
                    Utils.saveString("foregroundService", "off", this@MainActivity)
                }
            }
        }
    /**
     * Restores the "lowBattery" switch and, when it is on, registers the shared percentage
     * receiver at startup.
     */
    private fun initLowBatterySwitch() {
        if (Utils.getString("lowBattery") == "on") {
            findViewById<SwitcherX>(R.id.switch_low_battery_alert).setChecked(true)
            registerBatteryPercentageReciever()
        } else {
            findViewById<SwitcherX>(R.id.switch_low_battery_alert).setChecked(false)

        }
        findViewById<SwitcherX>(R.id.switch_low_battery_alert).setOnCheckedChangeListener { isChecked ->
            if (isChecked) {
                Utils.showToast(this@MainActivity, "Receiving battery percentage")
                registerBatteryPercentageReciever()
                Utils.saveString("lowBattery", "on", this@MainActivity)
            } else {
                Utils.showToast(this@MainActivity, "Not receiving battery percentage")
                if (Utils.getString("chargingComplete") != "on") unRegisterBatteryPercentageRec()
                Utils.saveString("lowBattery", "off", this@MainActivity)
            }
        }
    }
    /**
     * The charging-state receiver belongs to this switch alone, so turning it off always
     * unregisters it.
     */
    private fun initChargingStateSwitch() {
        if (Utils.getString("chargingState") == "on") {
            findViewById<SwitcherX>(R.id.switch_charger_removal_alert).setChecked(true)
            registerChargingStateReciever()
        } else {
            findViewById<SwitcherX>(R.id.switch_charger_removal_alert).setChecked(false)
        }
        findViewById<SwitcherX>(R.id.switch_charger_removal_alert).setOnCheckedChangeListener { isChecked ->
            if (isChecked) {
                Utils.showToast(this@MainActivity, "Receiving charging state")
                registerChargingStateReciever()
                Utils.saveString("chargingState", "on", this@MainActivity)
            } else {
                unRegisterChargingStateRec()
                Utils.showToast(this@MainActivity, "Not receiving charging state")
                Utils.saveString("chargingState", "off", this@MainActivity)
            }
        }
    }
    /**
     * Works like initLowBatterySwitch on the same receiver; when both are saved as on, the second
     * registration replaces the first.
     */
    private fun initChargingCompleteSwitch() {
        if (Utils.getString("chargingComplete") == "on") {
            findViewById<SwitcherX>(R.id.switch_complete_charging).setChecked(true)
            registerBatteryPercentageReciever()
        } else {
            findViewById<SwitcherX>(R.id.switch_complete_charging).setChecked(false)
        }
        findViewById<SwitcherX>(R.id.switch_complete_charging).setOnCheckedChangeListener { isChecked ->
            if (isChecked) {
                Utils.showToast(this@MainActivity, "Receiving charging state")
                registerBatteryPercentageReciever()
                Utils.saveString("chargingComplete", "on", this@MainActivity)
            } else {
                if (Utils.getString("lowBattery") != "on") unRegisterBatteryPercentageRec()
                Utils.showToast(this@MainActivity, "Not receiving charging state")
                Utils.saveString("chargingComplete", "off", this@MainActivity)
            }
        }
    }
    /**
     * From API 26 (Android 8.0) the service is started with startForegroundService; older versions
     * use plain startService.
     */
    private fun startService() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(
                Intent(
                    this,
                    BatteryPercentageService::class.java
                )
            );
        }
        else {
            this@MainActivity.startService(
                Intent(
                    this,
                    BatteryPercentageService::class.java
                )
            )
        }

    }
    /**
     * Any exception from stopping the service is printed and swallowed, so turning the switch off
     * does not crash the screen.
     */
    private fun stopService() {
        try {
            // With an Intent argument this resolves to Context.stopService(Intent), not to this
            // no-argument method, so it does not recurse.
            stopService(
                Intent(
                    this@MainActivity,
                    BatteryPercentageService::class.java
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Listens for both plug-in and unplug events.
     */
    private fun registerChargingStateReciever() {
        var filter =IntentFilter()
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        // A new receiver object is created on each call; the field keeps only the latest one, and
        // that is the one unRegisterChargingStateRec removes.
        chargingStateReciever = ChargingStateReciever()
        this@MainActivity.registerReceiver(
            chargingStateReciever,
            filter
        )
    }
    /**
     * Both the low-battery and charging-complete switches call this, so the receiver that one of
     * them registered is unregistered before a new one takes its place.
     */
    private fun registerBatteryPercentageReciever() {
        unRegisterBatteryPercentageRec()
        batteryPercentageReciever = BatteryPercentageReciever()
            this@MainActivity.registerReceiver(
                batteryPercentageReciever,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
    }
    /**
     * If the receiver was never registered, unregisterReceiver throws IllegalArgumentException,
     * which is swallowed here. The two switches that share this receiver call this only when the
     * other one is off.
     */
    fun unRegisterBatteryPercentageRec() {
        try {
            this@MainActivity.unregisterReceiver(batteryPercentageReciever)
        } catch (e: java.lang.Exception) {

        }
    }
    /**
     * Like unRegisterBatteryPercentageRec, an exception from unregistering a receiver that is not
     * registered is ignored.
     */
    fun unRegisterChargingStateRec() {
        try {
            this@MainActivity.unregisterReceiver(chargingStateReciever)
        } catch (e: java.lang.Exception) {
        }
    }
    /**
     * From API 21 BatteryManager reports the percentage directly; older versions read the sticky
     * ACTION_BATTERY_CHANGED broadcast and scale its level.
     */
    private fun getBatteryPercentage(context: Context): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        } else {
            val iFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Registering a null receiver attaches nothing and only returns the last sticky
            // battery broadcast.
            val batteryStatus = context.registerReceiver(null, iFilter)!!
            val level = batteryStatus.getIntExtra(
                BatteryManager.EXTRA_LEVEL,
                -1
            )
            val scale = batteryStatus.getIntExtra(
                BatteryManager.EXTRA_SCALE,
                -1
            )
            // Example: level 45 and scale 50 give 0.9, which is returned as 90.
            val batteryPct = level.toDouble() / scale.toDouble()
            return (batteryPct * 100).toInt()
        }
    }
    /**
     * Undoes what onCreate set up: the update loop, the forever observer, both receivers and the
     * companion reference.
     */
    override fun onDestroy() {
        stopRepeatingTask()
        liveListener.removeObserver(observer!!)
        unRegisterBatteryPercentageRec()
        unRegisterChargingStateRec()
        // The identity check leaves act in place if a newer MainActivity has already replaced it.
        if (act === this) act = null
        super.onDestroy()
    }
    /**
     * Extension on Context that asks ActivityManager for running services with no size limit
     * (Integer.MAX_VALUE) and matches entries by fully qualified class name.
     */
    fun Context.isMyServiceRunning(serviceClass: Class<*>) =
        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getRunningServices(Integer.MAX_VALUE)
            .any { it.service.className == serviceClass.name }
    /**
     * Builds the observer that maps 0 to a "Battery is low" snackbar and 1 to "Charging is
     * completed"; any other value shows nothing. The snackbars attach to this instance's
     * R.id.parent view.
     */
    fun observeAlerts(){
        try {
            observer = Observer<Int> {
                when (it) {
                    0 -> Utils.showSnackBarTop(findViewById(R.id.parent), "Battery is low")
                    1 -> {
                        Utils.showSnackBarTop(findViewById(R.id.parent), "Charging is completed")
                    }
                }
            }
            liveListener.observeForever(observer!!)
        }
        catch (e:Exception){
        }
    }
    /**
     * Menu items are matched by their displayed title, so these strings must equal the titles in
     * menu_item exactly; the listener returns true for every click, marking it as handled.
     */
    private fun showMenu(v: View) {
        val popup = PopupMenu(this, v)
        popup.menuInflater.inflate(R.menu.menu_item, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            if (item.title == "more apps"){
                Utils.launchActivityWithBackStack(this, MoreAppsActivity::class.java)
            }
            else if (item.title == "exit"){
                Utils.launchActivityWithBackStack(this, ExitActivity::class.java)
            }
            else if (item.title == "settings"){
                Utils.launchActivityWithBackStack(this, SettingsActivity::class.java)
            }
            true
        }
        popup.show()
    }

    /**
     * Back does not finish this screen; it opens ExitActivity instead.
     */
    override fun onBackPressed() {
        Utils.launchActivityWithBackStack(this, ExitActivity::class.java)
    }

    /**
     * Because Firebase delivers the current value as soon as a listener is attached, the ads flag
     * is checked again each time the screen comes back to the front.
     */
    override fun onResume() {

        getValueFromFireBase()

        super.onResume()
    }

    override fun onPause() {
        // getReference gives a handle to the same path, so removing adsListener from it detaches
        // the listener added in getValueFromFireBase.
        adsListener?.let { Firebase.database.getReference("AdsSwitch").removeEventListener(it) }
        super.onPause()
    }
    /**
     * Reads the capacity through reflection on the platform's internal PowerProfile class: it
     * builds an instance with this Context and calls its getBatteryCapacity. Any failure, such as
     * the class or method not being found, prints the stack trace and returns 0.0.
     */
    fun getBatteryCapacity(context: Context): Double {
        return try {

            val powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                .getConstructor(Context::class.java)
                .newInstance(context)
            Class.forName("com.android.internal.os.PowerProfile")
                .getMethod("getBatteryCapacity")
                .invoke(powerProfile) as Double
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }

}
