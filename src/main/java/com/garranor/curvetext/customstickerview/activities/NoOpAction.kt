package com.garranor.curvetext.customstickerview.activities

/**
 * A single shared () -> Unit whose call does nothing.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
        // No operation
    }
}
