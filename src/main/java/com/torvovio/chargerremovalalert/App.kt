package com.torvovio.chargerremovalalert

import android.app.Application

import com.torvovio.chargerremovalalert.Helpers.Utils

/**
 * Hands Utils the application context before any screen or receiver reads a setting.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Utils.getString reads this context, and reading it before it is set throws.
        Utils.context = this
    }
}
