/*
 * Full-screen splash that shows its layout for five seconds and then opens PinCodeActivity through
 * Utils.launchActivity. The pending launch is queued on a main-looper Handler, which onDestroy
 * clears.
 */
package com.torvovio.chargerremovalalert.Activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.torvovio.chargerremovalalert.Helpers.Utils
import com.torvovio.chargerremovalalert.R

class MyCustomSplashActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        setContentView(R.layout.activity_my_custom_splash)

        // Opens PinCodeActivity after 5000 ms, unless the user leaves first: onDestroy removes it.
        handler.postDelayed({
            Utils.launchActivity(this, PinCodeActivity::class.java)
        }, 5000)
    }

    override fun onDestroy() {
        // Passing null removes every callback and message on this handler, which here is only the
        // delayed launch.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun hideStatusBar() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}
