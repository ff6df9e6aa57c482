/*
 * A PIN screen with two roles, chosen by the shared flag ChargingStateReciever.activityCheck. When
 * the flag is "fromRec", the screen wakes over the lock screen and starts the alarm sound and/or a
 * short vibration according to the stored "alarmSound" and "alarmVib" settings. In that mode the
 * button stops the alarm only when the entered pin matches the stored "password". Otherwise the
 * screen forwards to MainActivity if a password is already stored, or lets the user save a new pin
 * and shows a spinner for three seconds before moving on. All settings are read and written as
 * strings through Utils.
 */
package com.torvovio.chargerremovalalert.Activities

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.chaos.view.PinView
import com.torvovio.chargerremovalalert.Helpers.Utils
import com.torvovio.chargerremovalalert.R
import com.torvovio.chargerremovalalert.Recievers.ChargingStateReciever
import com.kaopiz.kprogresshud.KProgressHUD

class PinCodeActivity : AppCompatActivity() {
    /**
     * The spinner shown while a new pin is saved; it stays null until createProgress runs, which
     * is why cancelProgress uses a safe call.
     */
    var prog: KProgressHUD? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin_code)
        // This runs before any alarm starts, so the screen lights up and appears above the
        // keyguard when the receiver opens it.
        showWhenLockedAndTurnScreenOn()
        // "fromRec" means the charging receiver opened this screen to raise the alarm
        if (ChargingStateReciever.activityCheck == "fromRec") {
            findViewById<Button>(R.id.btn_save_pin).text = "Stop Alarm"
            Utils.showToast(this,"fromrec")
            // Sound and vibration are separate settings. With both "on", the alarm plays and
            // vibrates; with only vibration "on", the else-if branch vibrates alone; with neither,
            // the screen opens silently.
            if (Utils.getString("alarmSound") == "on") {
                Utils.playAlarmSound(this,R.raw.alarm)
                if (Utils.getString("alarmVib") == "on") {
                    val vibrator: Vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // This is a single 200 ms pulse, not a repeating pattern; the pre-Oreo
                        // branch uses the long overload for the same duration.
                        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        vibrator.vibrate(200)
                    }
                }
            }
            else if (Utils.getString("alarmVib") == "on") {
                val vibrator: Vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    vibrator.vibrate(200)
                }
            }
        }
        else{
        // The code treats "empty" as meaning no password has been set; any other stored value
        // counts as a configured pin, and the user is sent on to MainActivity.
        if (Utils.getString("password") == "empty") {
           Utils.showToast(this,"set password")
          }
            else{
                Utils.launchActivity(this,MainActivity::class.java)

            }
        }
        findViewById<Button>(R.id.btn_save_pin).setOnClickListener({
            val pin = findViewById<PinView>(R.id.pinView).text.toString()
            // The flag is read again at click time, so the button's role follows the flag's
            // current value rather than its value in onCreate.
            if (ChargingStateReciever.activityCheck == "fromRec") {
                // In alarm mode an empty pin is ignored without feedback; only a non-empty pin
                // that does not match shows the toast.
                if (pin.length>0) {
                    if (Utils.getString("password") == pin) {
                        // The flag is reset before finishing, so a later ordinary launch opens in
                        // pin-setup mode until the receiver sets "fromRec" again.
                        ChargingStateReciever.activityCheck = "empty"
                        Utils.stopAlarmSound()
                        finish()
                    }
                    else{
                       Utils.showToast(this,"password is incorrect")
                    }
                }
            }
            else {
                if (pin.length>0) {
                    createProgress()
                    // The pin is stored at once; the 3000 ms delay only keeps the spinner visible
                    // before cancelProgress confirms the save and opens MainActivity.
                    Utils.saveString("password",pin,this)
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            cancelProgress()
                        },3000
                    )
                }
                else{
                    Utils.showToast(this,"Please provide a pin")
                }
            }
        })

    }

    private fun createProgress() {
       prog = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Saving pin")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show()
    }
    private fun cancelProgress(){
        prog?.dismiss()
        Utils.showToast(this,"Password saved")
        Utils.launchActivity(this,MainActivity::class.java)
    }
    private fun showWhenLockedAndTurnScreenOn() {

        // setShowWhenLocked and setTurnScreenOn exist from API 27; older releases get the same
        // effect from the equivalent window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            )
        }
    }
}
