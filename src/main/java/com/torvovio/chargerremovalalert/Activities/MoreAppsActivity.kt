/*
 * Shows the more-apps layout, and its back icon finishes the activity, which returns to the screen
 * below it in the task.
 */
package com.torvovio.chargerremovalalert.Activities

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.torvovio.chargerremovalalert.R

class MoreAppsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_apps)
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
    }
}
