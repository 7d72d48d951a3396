package com.garranor.curvetext

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import settings.AppSettings

/**
 * Copies ad unit ids and app settings from a database snapshot into AppSettings. On errors or a
 * cancelled read it falls back to the placeholder values.
 */
class RemoteConfigListener : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {

        try {
            // Each child is applied in turn, so with several children the last one's values win.
            // With no children, AppSettings is left unchanged.
            for (data in dataSnapshot.children) {
                // A missing key falls back to its placeholder. A present value is stored as its
                // text form, so the number 35 becomes "35".
                AppSettings.bannerAdId =
                   if (data.child("banner").exists())
                       java.lang.String.valueOf(data.child("banner").value)
                   else
                       "YOUR_BANNER_AD_UNIT_ID"

                AppSettings.setRewardedAdId(
                    if (data.child("rewarded").exists())
                        java.lang.String.valueOf(data.child("rewarded").value)
                    else "YOUR_REWARDED_AD_UNIT_ID")

                AppSettings.setInterstitialAdId(
                    if (data.child("interstitial").exists())
                        java.lang.String.valueOf(data.child("interstitial").value)
                    else "YOUR_INTERSTITIAL_AD_UNIT_ID")

                AppSettings.setNativeAdId(
                    if (data.child("native").exists())
                        java.lang.String.valueOf(data.child("native").value)
                    else "YOUR_NATIVE_AD_UNIT_ID")

                AppSettings.setAdmobAppId(
                    if (data.child("ADMOB_APP_ID").exists())
                        java.lang.String.valueOf(data.child("ADMOB_APP_ID").value)
                    else "YOUR_ADMOB_APP_ID")

                AppSettings.setLatestVersionCode(
                    if (data.child("appLatestVersionCode").exists())
                        java.lang.String.valueOf(data.child("appLatestVersionCode").value)
                    else "35")

                AppSettings.setOpenAdId(
                    if (data.child("openAd").exists())
                        java.lang.String.valueOf(data.child("openAd").value)
                    else "YOUR_APP_OPEN_AD_UNIT_ID")

                // Non-numeric text throws NumberFormatException here. The catch below then resets
                // the ids, but values already set in this pass stay as set.
                AppSettings.setAdsCounting(
                    if (data.child("adsCounting").exists())
                        Integer.parseInt(java.lang.String.valueOf(data.child("adsCounting").value))
                    else 10)

                // There is no exists check. A missing key gives a null value, which String.valueOf
                // stores as the text "null".
                AppSettings.setAccountLink(java.lang.String.valueOf(data.child("accountLink").value))

                AppSettings.setPrivacyPolicy(java.lang.String.valueOf(data.child("privacy_policy").value))


            }

        }
        catch (e: Exception) {

            // Only the ad ids and the version code are reset here. adsCounting, the account link
            // and the privacy policy keep their previous values.
            AppSettings.bannerAdId = "YOUR_BANNER_AD_UNIT_ID"
            AppSettings.setInterstitialAdId("YOUR_INTERSTITIAL_AD_UNIT_ID")
            AppSettings.setNativeAdId("YOUR_NATIVE_AD_UNIT_ID")
            AppSettings.setRewardedAdId("YOUR_REWARDED_AD_UNIT_ID")
            AppSettings.setOpenAdId("YOUR_APP_OPEN_AD_UNIT_ID")
            AppSettings.setAdmobAppId("YOUR_ADMOB_APP_ID")
            AppSettings.setLatestVersionCode("35")
            e.printStackTrace()
        }
    }

    /**
     * A read the database refuses or cancels gets the same placeholder defaults.
     */
    override fun onCancelled(databaseError: DatabaseError) {

        AppSettings.bannerAdId = "YOUR_BANNER_AD_UNIT_ID"
        AppSettings.setInterstitialAdId("YOUR_INTERSTITIAL_AD_UNIT_ID")
        AppSettings.setNativeAdId("YOUR_NATIVE_AD_UNIT_ID")
        AppSettings.setRewardedAdId("YOUR_REWARDED_AD_UNIT_ID")
        AppSettings.setOpenAdId("YOUR_APP_OPEN_AD_UNIT_ID")
        AppSettings.setAdmobAppId("YOUR_ADMOB_APP_ID")
        AppSettings.setLatestVersionCode("35")
    }

}
