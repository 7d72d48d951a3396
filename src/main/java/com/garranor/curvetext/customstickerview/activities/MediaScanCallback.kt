package com.garranor.curvetext.customstickerview.activities

import android.media.MediaScannerConnection
import android.net.Uri
import settings.AppSettings

class MediaScanCallback : MediaScannerConnection.MediaScannerConnectionClient {
    override fun onMediaScannerConnected() {
        //TO DO NOTHING
    }

    /**
     * Hands each scanned file's content Uri to AppSettings once scanning finishes (null when the
     * scan failed).
     */
    override fun onScanCompleted(path: String, uri: Uri?) {
        AppSettings.shareUri = uri

    }}
