/*
 * Callable singleton whose invoke does nothing; usable wherever a no-argument action fits.
 */
package com.garranor.curvetext.Activity

object NoOpAction4 : () -> Unit {
    override fun invoke() {
        runNoOp()
    }

    fun runNoOp() {
        // No operation
    }
}
