/*
 * Adds two-finger geometry to the base detector: each state update records the vector from pointer
 * 0 to pointer 1 in both the previous and the current event. It also flags a gesture as sloppy,
 * using the screen size and the scaled edge slop read from ViewConfiguration at construction.
 */
package app.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class TwoFingerGestureDetector extends BaseGestureDetector {

	public static final class PointerHelper {

		private PointerHelper() {
		}

		public /* synthetic */ PointerHelper(DefaultConstructorMarker $constructor_marker) {
			this();
		}

		protected final float getSecondPointerX(MotionEvent event) {
			Intrinsics.checkNotNullParameter(event, "event");
			// Pointer 1 has only view-local coordinates, so it is shifted by pointer 0's
			// raw-minus-local offset to approximate a screen position.
			float offsetX = event.getRawX() - event.getX();
			// With a single pointer this returns 0, which is below any positive edge slop, so
			// isSloppyGesture reports true.
			float getX = 1 < event.getPointerCount() ? event.getX(1) + offsetX : 0.0f;
			return getX;
		}

		protected final float getSecondPointerY(MotionEvent event) {
			Intrinsics.checkNotNullParameter(event, "event");
			float offsetY = event.getRawY() - event.getY();
			float getY = 1 < event.getPointerCount() ? event.getY(1) + offsetY : 0.0f;
			return getY;
		}
	}

	private final float edgeSlop;
	protected float currFingerDiffX;
	protected float currFingerDiffY;
	public static final PointerHelper pointerHelper = new PointerHelper(null);
	private float prevAngleX;
	protected float prevFingerDiffX;
	protected float prevFingerDiffY;
	private float prevAngleY;

	public TwoFingerGestureDetector(Context ctx) {
		super(ctx);
		Float valueOf;
		if (ctx != null) {
			valueOf = Float.valueOf((float) ViewConfiguration.get(ctx).getScaledEdgeSlop());
		} else {
			valueOf = null;
		}
		// A null context leaves no slop value and fails here with NullPointerException.
		Intrinsics.checkNotNull(valueOf);
		this.edgeSlop = valueOf.floatValue();
	}

	@Override
	protected void updateStateByEvent(MotionEvent curr) {
		Intrinsics.checkNotNullParameter(curr, "curr");
		super.updateStateByEvent(curr);
		MotionEvent prev = this.prevEvent;
		this.prevAngleX = -1.0f;
		this.prevAngleY = -1.0f;
		Intrinsics.checkNotNull(prev);
		// Both events must hold at least two pointers, since index 1 is read from each of them.
		float px0 = prev.getX(0);
		float py0 = prev.getY(0);
		float px1 = prev.getX(1);
		float dy1 = prev.getY(1);
		float cx0 = curr.getX(0);
		float cy0 = curr.getY(0);
		// Example: previous pointers at (100,200) and (300,200) give a finger vector of (200,0).
		this.prevFingerDiffX = px1 - px0;
		this.prevFingerDiffY = dy1 - py0;
		this.currFingerDiffX = curr.getX(1) - cx0;
		this.currFingerDiffY = curr.getY(1) - cy0;
	}

	// Sloppy when either pointer lies within the edge slop of the screen.
	protected final boolean isSloppyGesture(MotionEvent event) {
		Intrinsics.checkNotNullParameter(event, "event");
		Context context = getContext();
		Intrinsics.checkNotNull(context);
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Example: a width of 1080 and a slop of 24 give exclusionX 1056, so a pointer at raw x 10
		// or 1070 counts as sloppy.
		float exclusionX = ((float) displayMetrics.widthPixels) - this.edgeSlop;
		float exclusionY = ((float) displayMetrics.heightPixels) - this.edgeSlop;
		float getRawX = event.getRawX();
		float getRawY = event.getRawY();
		float secondPointerX = pointerHelper.getSecondPointerX(event);
		float secondPointerY = pointerHelper.getSecondPointerY(event);
		if (getRawX < this.edgeSlop || getRawY < this.edgeSlop || getRawX > exclusionX || getRawY > exclusionY) {
			return true;
		}
		if (secondPointerX < this.edgeSlop || secondPointerY < this.edgeSlop || secondPointerX > exclusionX || secondPointerY > exclusionY) {
			return true;
		}
		return false;
	}
}
