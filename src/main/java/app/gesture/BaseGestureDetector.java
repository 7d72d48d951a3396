/*
 * Routes each touch event to a subclass handler, chosen by whether a gesture is in progress, and
 * keeps copies of the previous and current events plus the time and pressure between them. A
 * subclass sets prevEvent and inProgress; updateStateByEvent needs prevEvent already set, and
 * resetState recycles both copies and clears the flag.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseGestureDetector {

	public static final BaseGestureDetectorHelper Companion = new BaseGestureDetectorHelper(null);

	public static final class BaseGestureDetectorHelper {

		private BaseGestureDetectorHelper() {
		}

		public /* synthetic */ BaseGestureDetectorHelper(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}
	private MotionEvent currEvent;
	private final Context context;
	protected float currPressure;
	public boolean inProgress;
	protected MotionEvent prevEvent;
	protected float prevPressure;
	public long timeDelta;

	public BaseGestureDetector(Context ctx) {
		this.context = ctx;
	}

	protected final Context getContext() {
		return this.context;
	}

	protected abstract void handleInProgressEvent(int i, MotionEvent motionEvent);

	protected abstract void handleStartEvent(int i, MotionEvent motionEvent);

	public final boolean onTouchEvent(MotionEvent event) {
		Intrinsics.checkNotNullParameter(event, "event");
		// Masking drops the pointer index bits, so a second finger going down arrives as
		// ACTION_POINTER_DOWN whichever pointer it is.
		int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
		if (this.inProgress) {
			handleInProgressEvent(actionCode, event);
		} else {
			handleStartEvent(actionCode, event);
		}
		// Returns true for every event, whether or not a subclass acted on it.
		return true;
	}

	protected void resetState() {
		if (this.prevEvent != null) {
			Intrinsics.checkNotNull(this.prevEvent);
			this.prevEvent.recycle();
			this.prevEvent = null;
		}
		if (this.currEvent != null) {
			Intrinsics.checkNotNull(this.currEvent);
			this.currEvent.recycle();
			this.currEvent = null;
		}
		this.inProgress = false;
	}

	protected void updateStateByEvent(MotionEvent curr) {
		Intrinsics.checkNotNullParameter(curr, "curr");
		MotionEvent prev = this.prevEvent;
		if (this.currEvent != null) {
			Intrinsics.checkNotNull(this.currEvent);
			this.currEvent.recycle();
			this.currEvent = null;
		}
		this.currEvent = MotionEvent.obtain(curr);
		// Throws NullPointerException if prevEvent was never set, so a subclass must assign it
		// before the first call.
		Intrinsics.checkNotNull(prev);
		this.timeDelta = curr.getEventTime() - prev.getEventTime();
		this.currPressure = curr.getPressure(curr.getActionIndex());
		this.prevPressure = prev.getPressure(prev.getActionIndex());
	}
}
