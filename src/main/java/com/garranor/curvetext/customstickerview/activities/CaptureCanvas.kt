/*
 * Captures the activity's sticker view as a suspend step and stores the returned path in the
 * shared Ref, replacing any earlier value there.
 */
package com.garranor.curvetext.customstickerview.activities

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class CaptureCanvas(
    private val savedPath: Ref.ObjectRef<String>,
    private val activity: EditActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        savedPath.element = activity.captureView(activity.bind.stickerView)
    }
}
