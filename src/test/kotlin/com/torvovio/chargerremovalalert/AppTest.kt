/*
 * Runs the app under Robolectric and checks what a user would see. It checks which activity or
 * service each action starts, plus toasts, dialogs, notifications, saved settings, the alarm's
 * sound and vibration, and ads. Each test builds activities, then runs the main looper with idle
 * so posted and delayed work fires. Started activities are read from the application's shadow
 * queue, and open checks each against the expected class before launching it. Settings written
 * through Utils stay in shared preferences. The AdsSwitch flag comes from a JSON file named by the
 * firebase.database.file property, which is cleared after each test.
 */
package com.torvovio.chargerremovalalert

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.chaos.view.PinView
import com.torvovio.chargerremovalalert.Activities.ExitActivity
import com.torvovio.chargerremovalalert.Activities.MainActivity
import com.torvovio.chargerremovalalert.Activities.MoreAppsActivity
import com.torvovio.chargerremovalalert.Activities.MyCustomSplashActivity
import com.torvovio.chargerremovalalert.Activities.PinCodeActivity
import com.torvovio.chargerremovalalert.Activities.SettingsActivity
import com.torvovio.chargerremovalalert.Helpers.Utils
import com.torvovio.chargerremovalalert.Recievers.ChargingStateReciever
import com.torvovio.chargerremovalalert.Services.BatteryPercentageService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The application that Robolectric built for the test. It is the context passed to saveString,
     * and its shadow queues the activities and services the app starts and keeps its registered
     * receivers.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper by the given seconds of simulated time. With 0 it runs only work
     * that is already due, such as posted callbacks, while larger values let delayed runnables
     * fire.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Takes the oldest queued activity intent. Several tests call it only to drop the
     * overlay-permission request that main() queues, so that later calls see the intent under
     * test.
     */
    private fun nextActivity(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Runs MainActivity through create, start and resume, then idles once so the work it posted
     * has run.
     */
    private fun main(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return main
    }

    /**
     * Comparing class names first makes a wrong target fail as a clear mismatch rather than a cast
     * error.
     */
    private fun <T : Activity> open(intent: Intent, cls: Class<T>): T {
        assertEquals(cls.name, intent.component!!.className)
        return cls.cast(launch(intent))!!
    }

    /**
     * Idling after the click lets work that the click handler posts run before the test checks.
     */
    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun notificationText(): String {
        // Reads the newest notification the manager holds and throws if it carries no text.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        return notification.extras.getString(Notification.EXTRA_TEXT)!!
    }

    @Test
    fun splashOpensPinScreenAfterFiveSeconds() {
        val splash = Robolectric.buildActivity(MyCustomSplashActivity::class.java).setup().get()
        // Four seconds in, nothing has been started yet; only the fifth second makes the splash
        // open the pin screen and finish itself.
        idle(4)
        assertNull(shadowOf(app).nextStartedActivity)
        idle(1)
        open(nextActivity(), PinCodeActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun pinSetUpSavesPinThenOpensMainScreen() {
        val pin = Robolectric.buildActivity(PinCodeActivity::class.java).setup().get()
        assertEquals("set password", ShadowToast.getTextOfLatestToast())
        click(pin, R.id.btn_save_pin)
        assertEquals("Please provide a pin", ShadowToast.getTextOfLatestToast())
        pin.findViewById<PinView>(R.id.pinView).setText("1234")
        click(pin, R.id.btn_save_pin)
        // Saving shows a progress dialog; three seconds of idle let it close before the toast and
        // the stored pin are checked.
        val hud = ShadowDialog.getLatestDialog()
        assertTrue(hud.isShowing)
        assertEquals(listOf("Please wait", "Saving pin"), texts(hud.window!!.decorView))
        idle(3)
        assertFalse(hud.isShowing)
        assertEquals("Password saved", ShadowToast.getTextOfLatestToast())
        assertEquals("1234", Utils.getString("password"))
        open(nextActivity(), MainActivity::class.java)

        val again = Robolectric.buildActivity(PinCodeActivity::class.java).setup().get()
        open(nextActivity(), MainActivity::class.java)
        assertTrue(again.isFinishing)
    }

    @Test
    fun mainScreenShowsBatteryAndAsksForOverlay() {
        val battery = shadowOf(app.getSystemService(BatteryManager::class.java))
        // The capacity is set on the BatteryManager shadow. Changing it later to 74 and idling
        // five seconds shows that the screen reads it again on a timer.
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 73)
        val main = main()
        assertEquals("73%", main.findViewById<TextView>(R.id.textView).text)
        assertTrue(main.findViewById<TextView>(R.id.txt_capacity).text.endsWith(" mah"))
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextActivity().action)
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 74)
        idle(5)
        assertEquals("74%", main.findViewById<TextView>(R.id.textView).text)
    }

    @Test
    fun foregroundServiceSwitchRunsServiceWithItsNotification() {
        click(main(), R.id.switch_foreground_service)
        assertEquals("App is running in foreground", ShadowToast.getTextOfLatestToast())
        // The switch only asks the system to start the service. The test reads that request from
        // the shadow, then creates the service and sends it a start command itself.
        val intent = shadowOf(app).nextStartedService
        assertEquals(BatteryPercentageService::class.java.name, intent.component!!.className)
        val service = Robolectric.buildService(BatteryPercentageService::class.java, intent).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Charger alert is running", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // A new MainActivity reads the saved "on" and starts the service again; a second click
        // saves "off" and stops it.
        val next = main()
        assertEquals(BatteryPercentageService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        click(next, R.id.switch_foreground_service)
        assertEquals("off", Utils.getString("foregroundService"))
        assertEquals(BatteryPercentageService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun chargerRemovalRaisesAlarmUntilTheRightPin() {
        Utils.saveString("password", "1234", app)
        Utils.saveString("alarmSound", "on", app)
        Utils.saveString("alarmVib", "on", app)
        // Gives every media source a length of 500 ms with no preparation delay, so
        // MediaPlayer.create succeeds and isPlaying can be checked.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        val main = main()
        nextActivity()
        click(main, R.id.switch_charger_removal_alert)
        // The charger must be seen as connected, shown by the toast, before a disconnect raises
        // the alarm.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        idle()
        assertEquals("charging", ShadowToast.getTextOfLatestToast())
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        idle()
        val intent = nextActivity()
        // The alarm screen is started from outside an activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val alarm = open(intent, PinCodeActivity::class.java)
        assertEquals("Stop Alarm", alarm.findViewById<Button>(R.id.btn_save_pin).text)
        assertTrue(Utils.mediaPlayer!!.isPlaying)
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        alarm.findViewById<PinView>(R.id.pinView).setText("9999")
        click(alarm, R.id.btn_save_pin)
        assertEquals("password is incorrect", ShadowToast.getTextOfLatestToast())
        assertFalse(alarm.isFinishing)
        alarm.findViewById<PinView>(R.id.pinView).setText("1234")
        click(alarm, R.id.btn_save_pin)
        // A null player shows that stopAlarmSound ran once the right pin was entered.
        assertNull(Utils.mediaPlayer)
        assertTrue(alarm.isFinishing)
    }

    /**
     * Turns on the alert behind switchId, then sends a battery broadcast that carries only
     * EXTRA_LEVEL, for example 20 for low battery or 100 for a full charge.
     */
    private fun batteryAlert(switchId: Int, level: Int): MainActivity {
        val main = main()
        click(main, switchId)
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level))
        idle()
        return main
    }

    @Test
    fun lowBatteryAlert() {
        val main = batteryAlert(R.id.switch_low_battery_alert, 20)
        assertEquals("Battery is low", notificationText())
        assertTrue("Battery is low" in texts(main.window.decorView))
        val closing = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle(10) // the alert replayed from liveListener's last value goes away first
        val closed = closing.destroy().get()
        // Posting to liveListener after destroy checks that the destroyed screen no longer shows
        // the alert.
        MainActivity.liveListener.postValue(0)
        idle()
        assertFalse("Battery is low" in texts(closed.window.decorView))
    }

    @Test
    fun chargingCompleteAlert() {
        val main = batteryAlert(R.id.switch_complete_charging, 100)
        assertEquals("Charging is complete", notificationText())
        assertTrue("Charging is completed" in texts(main.window.decorView))
        click(main, R.id.switch_low_battery_alert)
        // Turning on a second battery alert must reuse the single ACTION_BATTERY_CHANGED receiver
        // instead of registering another one.
        assertEquals(1, shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED) })
        click(main, R.id.switch_low_battery_alert)
        // Once the low-battery alert is off again, the full-charge alert must still fire. Clearing
        // the notifications first proves that the 100 broadcast posts a new one.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 100))
        idle()
        assertEquals("Charging is complete", notificationText())
    }

    @Test
    fun menuOpensEachScreen() {
        val main = main()
        nextActivity()
        click(main, R.id.menue_btn)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val screens = listOf(MoreAppsActivity::class.java, ExitActivity::class.java, SettingsActivity::class.java)
        for ((index, screen) in screens.withIndex()) {
            // Menu items are clicked by index through the shadow's listener, so the list above
            // must follow the menu's order.
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(index))
            open(nextActivity(), screen)
        }
    }

    @Test
    fun backOpensExitScreenWhereYesClosesAndNoReturns() {
        val main = main()
        nextActivity()
        main.onBackPressed()
        val exit = open(nextActivity(), ExitActivity::class.java)
        click(exit, R.id.no_btn)
        // No finishes only the exit screen, so main stays open.
        assertTrue(exit.isFinishing)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        val leave = open(nextActivity(), ExitActivity::class.java)
        click(leave, R.id.button)
        assertTrue(leave.isFinishing)
    }

    @Test
    fun moreAppsBackIconCloses() {
        val more = Robolectric.buildActivity(MoreAppsActivity::class.java).setup().get()
        click(more, R.id.icon_back)
        assertTrue(more.isFinishing)
    }

    @Test
    fun settingsSaveAlarmSwitchesAndChangePin() {
        Utils.saveString("password", "1234", app)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("1234", settings.findViewById<TextView>(R.id.txt_password).text)
        // Each switch click toggles the saved value between "on" and "off".
        click(settings, R.id.switch_sound)
        assertEquals("on", Utils.getString("alarmSound"))
        click(settings, R.id.switch_sound)
        click(settings, R.id.switch_vibration)
        assertEquals("off", Utils.getString("alarmSound"))
        assertEquals("on", Utils.getString("alarmVib"))

        click(settings, R.id.change_password_layout)
        // An empty pin keeps the dialog open with a toast; a filled one closes it, updates the
        // label and saves the pin.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.save_btn_dialog).performClick()
        assertEquals("input password!", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<PinView>(R.id.pinView_dialog).setText("4321")
        dialog.findViewById<Button>(R.id.save_btn_dialog).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("4321", settings.findViewById<TextView>(R.id.txt_password).text)
        assertEquals("4321", Utils.getString("password"))
        click(settings, R.id.icon_back_settings)
        assertTrue(settings.isFinishing)

        // Setting activityCheck to the value the receiver uses opens the pin screen in alarm mode.
        // Since alarmSound was turned off above, only vibration runs.
        ChargingStateReciever.activityCheck = "fromRec"
        val alarm = Robolectric.buildActivity(PinCodeActivity::class.java).setup().get()
        assertNull(Utils.mediaPlayer)
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        alarm.findViewById<PinView>(R.id.pinView).setText("4321")
        click(alarm, R.id.btn_save_pin)
        assertTrue(alarm.isFinishing)
    }

    /**
     * Writes json to a temporary file and points the property at it. With null the file is
     * deleted, so reading it fails, the same as having no database.
     */
    private fun database(json: String?) {
        val file = File.createTempFile("database", ".json")
        file.deleteOnExit()
        if (json != null) file.writeText(json) else file.delete()
        System.setProperty("firebase.database.file", file.path)
    }

    @After
    fun noDatabase() {
        System.clearProperty("firebase.database.file")
    }

    @Test
    fun adsSwitchTrueShowsNativeAdAndInterstitial() {
        // With AdsSwitch set to "true", the native frame gets one ad whose only text is "Ad", and
        // settings shows a dialog once the posted loads have run.
        database("""{"AdsSwitch": "true"}""")
        val ad = main().findViewById<FrameLayout>(R.id.native_layout).getChildAt(0)
        assertEquals(listOf("Ad"), texts(ad))
        Robolectric.buildActivity(SettingsActivity::class.java).setup()
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun adsSwitchOtherwiseOrNoDatabaseShowsNoAd() {
        // Both a "false" switch and an unreadable file must leave the frame empty and show no
        // dialog.
        for (json in listOf("""{"AdsSwitch": "false"}""", null)) {
            database(json)
            assertEquals(0, main().findViewById<FrameLayout>(R.id.native_layout).childCount)
            Robolectric.buildActivity(SettingsActivity::class.java).setup()
            idle()
            assertNull(ShadowDialog.getLatestDialog())
        }
    }
}
