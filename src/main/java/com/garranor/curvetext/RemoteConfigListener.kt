/*
 * Copies ad unit ids, the latest version code, the ad frequency count and two links from the
 * Firebase ads node into AppSettings each time that node changes. Each child of the snapshot is
 * read in turn with the same keys, so when there are several children the last one's values win. A
 * missing key yields a fixed fallback. A read error or a cancellation resets the ad ids and the
 * version code to those same fallbacks.
 */
package com.garranor.curvetext

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import settings.AppSettings

class RemoteConfigListener : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {

        try {
            // An empty snapshot skips the loop and leaves AppSettings unchanged.
            for (data in dataSnapshot.children) {
                AppSettings.bannerAdId =
                   if (data.child("banner").exists())
                       java.lang.String.valueOf(data.child("banner").value)
                   else
                       "YOUR_BANNER_AD_UNIT_ID"

                AppSettings.rewardedAdId = (
                    if (data.child("rewarded").exists())
                        java.lang.String.valueOf(data.child("rewarded").value)
                    else "YOUR_REWARDED_AD_UNIT_ID")

                AppSettings.interstitialAdId = (
                    if (data.child("interstitial").exists())
                        java.lang.String.valueOf(data.child("interstitial").value)
                    else "YOUR_INTERSTITIAL_AD_UNIT_ID")

                AppSettings.nativeAdId = (
                    if (data.child("native").exists())
                        java.lang.String.valueOf(data.child("native").value)
                    else "YOUR_NATIVE_AD_UNIT_ID")

                AppSettings.admobAppId = (
                    if (data.child("ADMOB_APP_ID").exists())
                        java.lang.String.valueOf(data.child("ADMOB_APP_ID").value)
                    else "YOUR_ADMOB_APP_ID")

                AppSettings.latestVersionCode = (
                    if (data.child("appLatestVersionCode").exists())
                        java.lang.String.valueOf(data.child("appLatestVersionCode").value)
                    else "35")

                AppSettings.openAdId = (
                    if (data.child("openAd").exists())
                        java.lang.String.valueOf(data.child("openAd").value)
                    else "YOUR_APP_OPEN_AD_UNIT_ID")

                AppSettings.adsCounting = (
                    if (data.child("adsCounting").exists())
                        Integer.parseInt(java.lang.String.valueOf(data.child("adsCounting").value))
                    else 10)

                // A missing link is stored as "", so the dashboard shows its error toast instead of
                // opening a URL.
                AppSettings.accountLink =
                    if (data.child("accountLink").exists())
                        java.lang.String.valueOf(data.child("accountLink").value)
                    else ""

                AppSettings.privacyPolicy =
                    if (data.child("privacy_policy").exists())
                        java.lang.String.valueOf(data.child("privacy_policy").value)
                    else ""


            }

        }
        catch (e: Exception) {

            // The catch also overwrites ids already read from valid keys in this pass.
            // adsCounting, accountLink and privacyPolicy keep their earlier values.
            AppSettings.bannerAdId = "YOUR_BANNER_AD_UNIT_ID"
            AppSettings.interstitialAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
            AppSettings.nativeAdId = "YOUR_NATIVE_AD_UNIT_ID"
            AppSettings.rewardedAdId = "YOUR_REWARDED_AD_UNIT_ID"
            AppSettings.openAdId = "YOUR_APP_OPEN_AD_UNIT_ID"
            AppSettings.admobAppId = "YOUR_ADMOB_APP_ID"
            AppSettings.latestVersionCode = "35"
            e.printStackTrace()
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {

        // This is the same fallback set as the catch above. Fields not listed keep whatever the
        // last successful read stored.
        AppSettings.bannerAdId = "YOUR_BANNER_AD_UNIT_ID"
        AppSettings.interstitialAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        AppSettings.nativeAdId = "YOUR_NATIVE_AD_UNIT_ID"
        AppSettings.rewardedAdId = "YOUR_REWARDED_AD_UNIT_ID"
        AppSettings.openAdId = "YOUR_APP_OPEN_AD_UNIT_ID"
        AppSettings.admobAppId = "YOUR_ADMOB_APP_ID"
        AppSettings.latestVersionCode = "35"
    }

}
