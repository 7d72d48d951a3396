/*
 * Detects a two-finger rotation and reports its begin, each step and its end to a listener. A
 * second finger going down starts a gesture unless a pointer sits in the screen edge slop. Such a
 * sloppy start is retried on each move until both pointers clear the edge. While in progress,
 * moves update the finger vectors that getRotationDegreesDelta compares.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class RotateGestureDetector extends TwoFingerGestureDetector {

	public static abstract class SimpleOnRotateGestureListener implements OnRotateGestureListener {
		@Override
		public boolean onRotateBegin(RotateGestureDetector rotateDetector) {
			return true;
		}

		@Override
		public void onRotateEnd(RotateGestureDetector rotateDetector) {
		}
	}
	private final OnRotateGestureListener listener;
	private boolean sloppy;

	public interface OnRotateGestureListener {
		boolean onRotate(RotateGestureDetector rotateGestureDetector);

		void onRotateEnd(RotateGestureDetector rotateGestureDetector);

		boolean onRotateBegin(RotateGestureDetector rotateGestureDetector);
	}

	public RotateGestureDetector(Context ctx, OnRotateGestureListener mListener) {
		super(ctx);
		Intrinsics.checkNotNullParameter(mListener, "mListener");
		this.listener = mListener;
	}

	@Override
	protected void handleInProgressEvent(int actionCode, MotionEvent event) {
		switch (actionCode) {
			case MotionEvent.ACTION_MOVE:
				Intrinsics.checkNotNull(event);
				updateStateByEvent(event);
				// Moves with a large pressure drop are skipped: a current pressure of 0.5 over a
				// previous 1.0 gives 0.5, which is not above 0.67, so no callback is made.
				if (!(this.currPressure / this.prevPressure > 0.67f)) {
					return;
				}
				if (this.listener.onRotate(this)) {
					// prevEvent advances only when the listener returns true, so after a false
					// return the next delta is measured from the older event.
					MotionEvent prev = this.prevEvent;
					Intrinsics.checkNotNull(prev);
					prev.recycle();
					this.prevEvent = MotionEvent.obtain(event);
					return;
				}
				return;
			case MotionEvent.ACTION_CANCEL:
				if (!this.sloppy) {
					this.listener.onRotateEnd(this);
				}
				resetState();
				return;
			case MotionEvent.ACTION_POINTER_UP:
				Intrinsics.checkNotNull(event);
				updateStateByEvent(event);
				if (!this.sloppy) {
					this.listener.onRotateEnd(this);
				}
				resetState();
				return;
			default:
				return;
		}
	}

	@Override
	protected void handleStartEvent(int actionCode, MotionEvent event) {
		if (actionCode != MotionEvent.ACTION_MOVE) {
			if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
				resetState();
				// prevEvent and the current copy come from the same event, so both finger vectors
				// match and the first rotation delta is 0.
				this.prevEvent = MotionEvent.obtain(event);
				this.timeDelta = 0L;
				Intrinsics.checkNotNull(event);
				updateStateByEvent(event);
				this.sloppy = isSloppyGesture(event);
				if (!this.sloppy) {
					this.inProgress = this.listener.onRotateBegin(this);
					return;
				}
				return;
			}
			return;
		} else if (this.sloppy) {
			Intrinsics.checkNotNull(event);
			this.sloppy = isSloppyGesture(event);
			if (!this.sloppy) {
				this.inProgress = this.listener.onRotateBegin(this);
			}
		}
	}

	@Override
	protected void resetState() {
		super.resetState();
		this.sloppy = false;
	}

	public final float getRotationDegreesDelta() {
		// Previous angle minus current: a previous vector of (1,0) gives 0 and a current vector of
		// (0,1) gives pi/2, so the result is -90 degrees.
		return (float) (((Math.atan2(this.prevFingerDiffY, this.prevFingerDiffX) -
				Math.atan2(this.currFingerDiffY, this.currFingerDiffX)) * 180.0d) / Math.PI);
	}
}
