/*
 * Fetches ads for activities. refreshAd requests a native ad and, when the loader delivers it,
 * puts it into a frame of the calling activity. loadInter and showInter share one slot that holds
 * the last loaded interstitial. A screen must call loadInter and let the load finish before
 * showInter has anything to show, and a second showInter with no new load in between shows
 * nothing.
 */
package com.torvovio.chargerremovalalert.Helpers

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAdView
import com.torvovio.chargerremovalalert.R

object AdsManager {
    /**
     * Null until a load completes, and null again after each showInter; a later load replaces an
     * ad that was never shown.
     */
    var mInterstitialAd: InterstitialAd? = null

    /**
     * Loads a native ad and shows it, inflated from ad_unified, inside the view layoutId names.
     */
    fun refreshAd(activity: Activity, layoutId: Int) {
        AdLoader.Builder(activity, activity.getString(R.string.native_id))
            .forNativeAd { nativeAd ->
                val frame = activity.findViewById<FrameLayout>(layoutId)
                // Inflating with attachToRoot false returns the ad view itself, which is then
                // added by hand after the frame is cleared.
                val adView = activity.layoutInflater.inflate(R.layout.ad_unified, frame, false) as NativeAdView
                adView.headlineView = adView.findViewById(R.id.ad_headline)
                (adView.headlineView as TextView).text = nativeAd.headline
                adView.setNativeAd(nativeAd)
                // Clearing first keeps a single ad in the frame when refreshAd runs more than
                // once.
                frame.removeAllViews()
                frame.addView(adView)
            }
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun loadInter(activity: Activity) {
        InterstitialAd.load(activity, activity.getString(R.string.inter_id), AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            })
    }

    /**
     * Shows the loaded interstitial, if there is one; an interstitial shows once.
     */
    fun showInter(activity: Activity) {
        mInterstitialAd?.show(activity)
        mInterstitialAd = null
    }
}
