/*
 * Shows a panel with two buttons and passes each tap to a FlipImageListener. The vertical button
 * calls onVerticalFlip and the horizontal button calls onHorizontalFlip. The host must call
 * setListener before the first tap, because both handlers check the listener for null and throw
 * otherwise. When the view is torn down, the saved language, if there is one, is applied to the
 * activity again before the base teardown runs.
 */
package app.colorpicker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.locale.LocaleHelper;

import com.garranor.curvetext.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FlipImageFragment extends Fragment {
    /**
     * Set through setListener. Nothing in this class clears it, so it outlives the view.
     */
    public FlipImageListener listener;

    /**
     * Holds no state. Its constructor takes a null marker and only delegates to the private
     * constructor.
     */
    public static final FlipImageCompanion companion = new FlipImageCompanion((DefaultConstructorMarker) null);

    private static final void handleVerticalClick(FlipImageFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FlipImageListener listener = this$0.listener;
        // Throws when no listener was set, instead of ignoring the tap.
        Intrinsics.checkNotNull(listener);
        listener.onVerticalFlip();
    }

    private static final void handleHorizontalClick(FlipImageFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        FlipImageListener listener = this$0.listener;
        Intrinsics.checkNotNull(listener);
        listener.onHorizontalFlip();
    }

    @Override
    public void onDestroyView() {
        // Applies the saved language only when one exists. Any exception, such as requireActivity
        // throwing on a detached fragment, is caught and dropped so that super.onDestroyView still
        // runs.
        try {
            if (LocaleHelper.instance.getSavedLanguage(requireActivity()) != null) {
                LocaleHelper localeHelper = LocaleHelper.instance;
                FragmentActivity requireActivity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                localeHelper.applyLocale(requireActivity);
            }
        } catch (Exception e) {
            String message = e.getMessage();
        }
        super.onDestroyView();
    }

    public final void setListener(FlipImageListener flipImageListener) {
        this.listener = flipImageListener;
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager adds the view itself.
        View inflate = inflater.inflate(R.layout.fragment_flip_image, container, false);
        View view = inflate;
        TextView btnVertical = view.findViewById(R.id.btnVertical);
        TextView btnHorizontal = view.findViewById(R.id.btnHorizontal);
        // The lambdas capture this, so each tap reaches whichever listener is set when the tap
        // happens, not when the view was created.
        btnVertical.setOnClickListener(it -> handleVerticalClick(this, it));
        btnHorizontal.setOnClickListener(it -> handleHorizontalClick(this, it));
        return view;
    }

    public static final class FlipImageCompanion {
        private FlipImageCompanion() {
        }

        public FlipImageCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Implemented by the host. Each tap calls exactly one of these methods.
     */
    public interface FlipImageListener {
        void onHorizontalFlip();

        void onVerticalFlip();
    }
}
