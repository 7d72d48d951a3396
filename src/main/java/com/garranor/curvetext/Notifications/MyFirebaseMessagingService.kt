/*
 * Turns incoming push data messages into notifications that show a large picture.
 * onMessageReceived reads six string fields from the message data and fetches the icon and banner
 * images over HTTP through downloadBitmap. It calls showNotification only when both images decode.
 * showNotification builds an intent to the splash screen that carries the link, registers the
 * channel on Android 8 and later, and posts the notification. The notificationId field serves as
 * both the pending intent's request code and the posted id, and it advances after each post.
 */
package com.garranor.curvetext.Notifications

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.garranor.curvetext.Activity.Activity_Splash
import com.garranor.curvetext.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONException
import org.json.JSONObject

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Seeded from the current time; toInt keeps only the low 32 bits of the milliseconds, so the
     * starting value may be negative.
     */
    private var notificationId = System.currentTimeMillis().toInt()
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            val jsonObject = JSONObject(remoteMessage.data)
            // getString throws JSONException when any of the six keys is missing, and the catch
            // below then drops the whole message.
            val msg = jsonObject.getString("message")
            val bigPicURL = jsonObject.getString("banner")
            val title = jsonObject.getString("title")
            val iconURL = jsonObject.getString("icon")
            val channelId = jsonObject.getString("setChannelId")
            val link = jsonObject.getString("link")
            // Both downloads block in turn until each finishes or fails.
            val iconBitmap = downloadBitmap(iconURL)
            val bigPicBitmap = downloadBitmap(bigPicURL)
            // If either image is missing, no notification is shown at all, not even a text-only
            // one.
            if (iconBitmap != null && bigPicBitmap != null) {
                showNotification(msg, bigPicBitmap, link, title, iconBitmap, channelId)

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when opening, connecting or reading fails, or when decodeStream cannot decode
     * the bytes.
     */
    private fun downloadBitmap(url: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            // use closes the stream even when decoding throws.
            bitmap = input.use { BitmapFactory.decodeStream(it) }
            connection.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * The parameter named url holds the decoded banner bitmap, not an address.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun showNotification(msg: String, url: Bitmap, link: String, title: String, icon: Bitmap, channelId: String) {
        try {


            val intent = Intent(applicationContext, Activity_Splash::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("link", link)
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once; notificationId is its
            // request code. FLAG_IMMUTABLE is required from Android 12.
            val pendingIntent =
                PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)


            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // setDefaults(-1) is DEFAULT_ALL, which asks for the default sound, vibration and
            // lights, and setPriority(1) is PRIORITY_HIGH for devices older than Android 8.
            val notificationBuilder =
                NotificationCompat.Builder(this)


                    .setSmallIcon(R.drawable.ic_android)
                    .setChannelId(channelId).setLargeIcon(icon).setContentTitle(title)
                    .setContentText(msg).setAutoCancel(true)
                    .setDefaults(-1)
                    .setSound(soundUri)
                    .setPriority(1)
                    .setContentIntent(pendingIntent).setStyle(
                        NotificationCompat.BigPictureStyle().bigPicture(url)
                            .setSummaryText(msg)
                    )

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26, and their name here comes from the message title.
            // Creating a channel whose id already exists keeps its importance and may only update
            // its name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    channelId, title,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(notificationChannel)
            }
            // Each message takes the next id, so it does not replace the notification shown before.
            notificationManager.notify(notificationId++, notificationBuilder.build())
        } catch (e: Exception) {
            // Any failure while building or posting is only logged, so the message is lost.
            e.printStackTrace()
        }
    }
}
