package com.garranor.curvetext.Activity

import com.garranor.curvetext.KerbView.KenBurnsView
import transition.TransitionInfo

/**
 * Transition listener for the shared image that ignores start and end events.
 */
internal class ShareTransitionListener : KenBurnsView.TransitionListener {
    /**
     * Neither event does anything, so transitions run with no side effects.
     */
    override fun onTransitionStart(transitionInfo: TransitionInfo?) {
    }

    override fun onTransitionEnd(transitionInfo: TransitionInfo?) {
    }
}
