package com.garranor.curvetext.Activity

import com.flaviofaria.kenburnsview.KenBurnsView
import com.flaviofaria.kenburnsview.Transition

/**
 * Transition listener for the shared image that ignores start and end events.
 */
internal class ShareTransitionListener : KenBurnsView.TransitionListener {
    /**
     * Neither event does anything, so transitions run with no side effects.
     */
    override fun onTransitionStart(transitionInfo: Transition?) {
    }

    override fun onTransitionEnd(transitionInfo: Transition?) {
    }
}
