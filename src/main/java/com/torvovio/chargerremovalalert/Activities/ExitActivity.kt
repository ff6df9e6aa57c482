package com.torvovio.chargerremovalalert.Activities

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.torvovio.chargerremovalalert.R

/**
 * Shown from the main screen's back button and its menu.
 */
class ExitActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)
        // Yes closes every screen of the app; no and the back icon return to the main screen.
        findViewById<Button>(R.id.button).setOnClickListener {
            // finishAffinity also finishes the screens below this one in the task that share its
            // affinity, so the app closes instead of returning to main.
            finishAffinity()
        }
        findViewById<Button>(R.id.no_btn).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.icon_back_exit).setOnClickListener {
            finish()
        }
    }
}
