/*
 * Shared singleton callback whose invocation does nothing at all.
 */
package com.garranor.curvetext.customstickerview.activities

internal object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
