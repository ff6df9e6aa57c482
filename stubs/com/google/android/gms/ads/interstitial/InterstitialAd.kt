// Plain stand-in for the Google Mobile Ads SDK's interstitials, which no registry here serves: every load
// gets one ad, and show opens a plain full-screen dialog that the user closes with a tap.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Button
import com.google.android.gms.ads.AdRequest

class InterstitialAd private constructor() {
    fun show(activity: Activity) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val close = Button(activity)
        close.text = "Ad: tap to close"
        close.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(close)
        dialog.show()
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            // Always loads; the real SDK can call onAdFailedToLoad instead.
            Handler(Looper.getMainLooper()).post { callback.onAdLoaded(InterstitialAd()) }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
}
