/*
 * Fragment with two seek bars whose progress values live in static fields, so they survive view
 * recreation, are shared by all instances and can be read or set through static accessors and
 * Companion. onCreateView inflates the layout, registers this fragment on both bars and restores
 * the stored values. onProgressChanged stores the moved bar's value and sends both values as
 * floats to the PositionListener. onDestroyView reapplies the saved locale and clears the static
 * bar references.
 */
package app.colorpicker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garranor.curvetext.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.locale.LocaleHelper;

public final class Image3DFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
  public static final Companion Companion = new Companion(null);

  /**
   * These static methods only delegate to Companion, which reads and writes the static fields
   * directly.
   */
  public static final int getValueX() {
    return Image3DFragment.Companion.getValueX();
  }

  public static final int getValueY() {
    return Image3DFragment.Companion.getValueY();
  }

  public static final SeekBar getSeekBarX() {
    return Image3DFragment.Companion.getSeekBarX();
  }

  public static final SeekBar getSeekBarY() {
    return Image3DFragment.Companion.getSeekBarY();
  }

  public static final void setValueX(int value) {
    Image3DFragment.Companion.setValueX(value);
  }

  public static final void setValueY(int value) {
    Image3DFragment.Companion.setValueY(value);
  }

  @Override
  public void onDestroyView() {
    try {
      // Any exception from the locale lookup or clear is swallowed, so super.onDestroyView() is still
      // reached.
      if (LocaleHelper.INSTANCE.getSavedLanguage(requireActivity()) != null) {
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        LocaleHelper.INSTANCE.applyLocale(activity);
      }
    } catch (Exception e) {
      e.getMessage();
    }
    // Clearing the static references stops them holding the destroyed view's bars; getSeekBarX and
    // getSeekBarY return null until the next onCreateView.
    seekBarX = null;
    seekBarY = null;
    super.onDestroyView();
  }

  /**
   * valueX and valueY start at 0 and keep their values across fragment instances until the class
   * is unloaded.
   */
  private static int valueX;

  private static int valueY;

  /**
   * While this is null, onProgressChanged ignores every bar change, so valueX and valueY are not
   * updated either.
   */
  public PositionListener listener;

  private static SeekBar seekBarX;

  private static SeekBar seekBarY;

  public final void setListener(PositionListener listener) {
    this.listener = listener;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Both values are sent together: moving X to 40 while Y holds 25 calls
    // onPositionChanged(40.0f, 25.0f). A bar with any other ID returns early without notifying.
    if (this.listener != null && seekBar != null) {
      final int id = seekBar.getId();
      if (id != R.id.seekbarX) {
        if (id != R.id.seekbarY) {
          return;
        } else {
          valueY = progress;
        }
      } else {
        valueX = progress;
      }

      listener.onPositionChanged(valueX * 1.0f, valueY * 1.0f);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    View inflate = inflater.inflate(R.layout.fragment_3d_image, container, false);
    final SeekBar x = inflate.findViewById(R.id.seekbarX);
    seekBarX = x;
    if (x != null) {
      x.setOnSeekBarChangeListener(this);
    }
    // setProgress runs after the listener is attached, so restoring a stored value can itself
    // trigger onProgressChanged and notify a listener that is already set.
    ProgressBar progressBar = seekBarX;
    if (progressBar != null) {
      progressBar.setProgress(valueX);
    }
    final SeekBar y = inflate.findViewById(R.id.seekbarY);
    seekBarY = y;
    if (y != null) {
      y.setOnSeekBarChangeListener(this);
    }
    ProgressBar progressBar2 = seekBarY;
    if (progressBar2 != null) {
      progressBar2.setProgress(valueY);
    }
    return inflate;
  }

  /**
   * Receives the X and Y progress values as floats after either bar moves.
   */
  public interface PositionListener {
    void onPositionChanged(float valueX, float valueY);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    public final int getValueX() {
      return valueX;
    }

    public final int getValueY() {
      return valueY;
    }

    public final SeekBar getSeekBarX() {
      return seekBarX;
    }

    public final SeekBar getSeekBarY() {
      return seekBarY;
    }

    public final void setValueX(int valueX) {
      Image3DFragment.valueX = valueX;
    }

    public final void setValueY(int valueY) {
      Image3DFragment.valueY = valueY;
    }
  }
}
