package com.garranor.curvetext.customstickerview.activities

import ads2.c_2
import ads2.l_2

/**
 * Every override only calls the parent version, so behavior matches c_2.
 */
class PassThroughAdapter : c_2() {
    override fun d() {
        super.d()
    }

    override fun g(p0: l_2) {
        super.g(p0)
    }

    override fun i() {
        super.i()
    }

    override fun o() {
        super.o()
    }

    override fun p() {
        super.p()
    }

    override fun t0() {
        super.t0()
    }
}
