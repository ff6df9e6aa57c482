/*
 * Shows the stored alarm and password preferences as controls and writes any changes back through
 * Utils. On creation the screen subscribes to the Firebase "AdsSwitch" node and shows an
 * interstitial whenever that node delivers the value "true"; onDestroy detaches the listener. Two
 * switches load their state from "alarmSound" and "alarmVib" and save "on" or "off" as they are
 * toggled. The current password is shown as text and can be replaced through a dialog, after which
 * the label is read back from storage.
 */
package com.torvovio.chargerremovalalert.Activities

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bitvale.switcher.SwitcherX
import com.chaos.view.PinView
import com.torvovio.chargerremovalalert.Helpers.AdsManager
import com.torvovio.chargerremovalalert.Helpers.Utils
import com.torvovio.chargerremovalalert.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase

class SettingsActivity : AppCompatActivity() {
    /**
     * A new dialog is built on every tap of the change-password row; this field holds the latest
     * one so its save handler can close it.
     */
    var passwordDialog : Dialog? = null
    /**
     * The listener is kept so that onDestroy can detach the same instance; addValueEventListener
     * returns the listener it was given.
     */
    var adsListener: ValueEventListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        getValueFromFireBase()
        findViewById<ImageView>(R.id.icon_back_settings).setOnClickListener {
            onBackPressed()
        }
        initSoundChangeLis()
        initVibrationChangeLis()
        findViewById<TextView>(R.id.txt_password).text = getPassword()
        findViewById<LinearLayout>(R.id.change_password_layout).setOnClickListener {
            launchPasswordDialog()
        }
    }

    private fun getValueFromFireBase() {
        val database = Firebase.database
        val myRef = database.getReference("AdsSwitch")

        // Read from the database
        adsListener = myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                val value = dataSnapshot.getValue<String>()
                // toString turns a null snapshot value into "null", so a missing node shows no ad.
                // Only the exact string "true" shows one, and it does so on every delivery
                // carrying that value, including later updates.
                if (value.toString() == "true"){
                    AdsManager.showInter(this@SettingsActivity)
                }
                Log.d("TAG", "Value is: " + value)
            }

            override fun onCancelled(error: DatabaseError) {
                // Failed to read value
                Log.w("TAG", "Failed to read value.", error.toException())
            }
        })
    }

    override fun onDestroy() {
        // Without this removal, the listener could keep firing after the activity is gone and pass
        // a destroyed activity to showInter.
        adsListener?.let { Firebase.database.getReference("AdsSwitch").removeEventListener(it) }
        super.onDestroy()
    }

    private fun initSoundChangeLis() {
        var switch = findViewById<SwitcherX>(R.id.switch_sound)

        // Any stored value other than "on", including an unset preference, leaves the switch off.
        if (Utils.getString("alarmSound") == "on"){
            switch.setChecked(true)
        } else{
            switch.setChecked(false)
        }

        // The listener is attached after the initial setChecked, so loading the saved state does
        // not trigger a write.
        findViewById<SwitcherX>(R.id.switch_sound).setOnCheckedChangeListener { checked ->
        if (checked){
            Utils.saveString("alarmSound","on",this)
        } else{
            Utils.saveString("alarmSound","off",this)
        }

        }
    }

    private fun initVibrationChangeLis() {
        var switch = findViewById<SwitcherX>(R.id.switch_vibration)

        // This follows the same rule as the sound switch: only "on" checks it.
        if (Utils.getString("alarmVib") == "on"){
            switch.setChecked(true)
        } else{
            switch.setChecked(false)
        }

        findViewById<SwitcherX>(R.id.switch_vibration).setOnCheckedChangeListener { checked ->
            if (checked){
                Utils.saveString("alarmVib","on",this)
            } else{
                Utils.saveString("alarmVib","off",this)
            }
        }
    }
    /**
     * The method returns whatever Utils holds under "password", including the "empty" value that
     * PinCodeActivity treats as no password set.
     */
    private fun getPassword(): String? {
       return Utils.getString("password")
    }
    private fun launchPasswordDialog() {
        passwordDialog = Dialog(this, R.style.RoundedCornersDialog)
        passwordDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        passwordDialog?.setContentView(R.layout.dilaog_for_password_reset)

        passwordDialog?.setCanceledOnTouchOutside(true)
        val saveBtn = passwordDialog?.findViewById<Button>(R.id.save_btn_dialog)
        val pin = passwordDialog?.findViewById<PinView>(R.id.pinView_dialog)

        saveBtn?.setOnClickListener {
            // Saving needs at least one character; an empty field only shows a toast and leaves
            // the dialog open.
            if (pin?.text?.isNotEmpty()!!){
                Utils.saveString("password",pin?.text.toString(),this)
                passwordDialog?.dismiss()
                passwordDialog?.cancel()
                // The label is read back from storage so it shows exactly the value that was
                // saved.
                findViewById<TextView>(R.id.txt_password).text = getPassword()
            } else{
                Utils.showToast(this,"input password!")
            }
        }

        passwordDialog?.setCanceledOnTouchOutside(true)

        // The soft keyboard stays hidden when the dialog first opens.
        passwordDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        val window = passwordDialog?.window
        // This is set after setContentView so the dialog spans the full screen width while its
        // height wraps its content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        passwordDialog?.show()
    }
}
