package com.torvovio.chargerremovalalert.Activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.torvovio.chargerremovalalert.Helpers.Utils
import com.torvovio.chargerremovalalert.R

class MyCustomSplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        setContentView(R.layout.activity_my_custom_splash)

        // Opens PinCodeActivity after 5000 ms. The posted callback keeps this activity referenced
        // until it runs, even if the user leaves first.
        Handler(Looper.getMainLooper()).postDelayed({
            Utils.launchActivity(this, PinCodeActivity::class.java)
        }, 5000)
    }

    private fun hideStatusBar() {
        // Applying the fullscreen flag before setContentView hides the status bar from the first
        // frame.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }
}
