/*
 * Holds typed references to the views of the activity_image_edit_change layout, including a
 * GPUImageView, a RecyclerView, a NonSwipeableViewPager and several RelativeLayout panels. Both
 * inflate overloads inflate that layout and hand its root to bind. Callers can also pass a root
 * they inflated themselves straight to bind. bind finds each required view by id in a fixed order
 * and throws a NullPointerException naming the first id it cannot find. A binding that is returned
 * therefore has every field set, and getRoot gives back its top-level ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.garranor.curvetext.R;
import com.garranor.curvetext.Utils.NonSwipeableViewPager;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public final class ImageEditChangeBinding {
  /**
   * This field is private and read through getRoot. It is the same object as rootContainer,
   * because bind casts the one root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adMobView;

  @NonNull
  public final ImageView effectDemo;

  @NonNull
  public final ImageView flErase;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final Guideline guideline22;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final TextView imgSave;

  @NonNull
  public final GPUImageView imgvGpuimageview;

  @NonNull
  public final ImageView imvExport;

  /**
   * This view is not looked up by id. bind fills it by casting the root itself, so it is always
   * the object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  /**
   * Despite its name, this is a ConstraintLayout. bind reads the view with id linearLayout as that
   * type, and the same holds for relativeLayout below.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final RecyclerView rcvEditItems;

  @NonNull
  public final RelativeLayout relEnvelopView;

  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final RelativeLayout rlDrawGesture;

  @NonNull
  public final RelativeLayout rlDrawShape;

  @NonNull
  public final RelativeLayout rlExport;

  @NonNull
  public final RelativeLayout rlFilter;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final NonSwipeableViewPager viewpager;

  /**
   * Only bind calls this constructor, and only after every lookup has returned a non-null view, so
   * no field is ever null.
   */
  private ImageEditChangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adMobView, @NonNull ImageView effectDemo, @NonNull ImageView flErase,
      @NonNull FrameLayout frameLayout, @NonNull Guideline guideline22, @NonNull ImageView icBack,
      @NonNull TextView imgSave, @NonNull GPUImageView imgvGpuimageview, @NonNull ImageView imvExport,
      @NonNull ConstraintLayout rootContainer,
      @NonNull ConstraintLayout linearLayout, @NonNull RecyclerView rcvEditItems,
      @NonNull RelativeLayout relEnvelopView, @NonNull ConstraintLayout relativeLayout,
      @NonNull RelativeLayout rlDrawGesture, @NonNull RelativeLayout rlDrawShape,
      @NonNull RelativeLayout rlExport, @NonNull RelativeLayout rlFilter,
      @NonNull TextView textView3, @NonNull NonSwipeableViewPager viewpager) {
    this.rootView = rootView;
    this.adMobView = adMobView;
    this.effectDemo = effectDemo;
    this.flErase = flErase;
    this.frameLayout = frameLayout;
    this.guideline22 = guideline22;
    this.icBack = icBack;
    this.imgSave = imgSave;
    this.imgvGpuimageview = imgvGpuimageview;
    this.imvExport = imvExport;
    this.rootContainer = rootContainer;
    this.linearLayout = linearLayout;
    this.rcvEditItems = rcvEditItems;
    this.relEnvelopView = relEnvelopView;
    this.relativeLayout = relativeLayout;
    this.rlDrawGesture = rlDrawGesture;
    this.rlDrawShape = rlDrawShape;
    this.rlExport = rlExport;
    this.rlFilter = rlFilter;
    this.textView3 = textView3;
    this.viewpager = viewpager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated without a parent and is not attached. The caller must place getRoot()
   * itself, for example with setContentView.
   */
  @NonNull
  public static ImageEditChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageEditChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, because inflating with true would return the parent
    // rather than the layout root, and bind needs the root. The parent is still supplied so the
    // inflater can build the root's layout parameters. If attachToParent is true, parent must be
    // non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_image_edit_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageEditChangeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break from this labeled block skips the return and lands on the throw below, with id still
    // holding the id that failed. For example, if effect_demo is absent, adMobView is found first,
    // then id becomes R.id.effect_demo, the null check breaks, and the message names effect_demo.
    missingId: {
      id = R.id.adMobView;
      FrameLayout adMobView = ViewFinder.findChildView(rootView, id);
      if (adMobView == null) {
        break missingId;
      }

      id = R.id.effect_demo;
      ImageView effectDemo = ViewFinder.findChildView(rootView, id);
      if (effectDemo == null) {
        break missingId;
      }

      id = R.id.fl_erase;
      ImageView flErase = ViewFinder.findChildView(rootView, id);
      if (flErase == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewFinder.findChildView(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.guideline22;
      Guideline guideline22 = ViewFinder.findChildView(rootView, id);
      if (guideline22 == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = ViewFinder.findChildView(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.imgSave;
      TextView imgSave = ViewFinder.findChildView(rootView, id);
      if (imgSave == null) {
        break missingId;
      }

      id = R.id.imgv_gpuimageview;
      GPUImageView imgvGpuimageview = ViewFinder.findChildView(rootView, id);
      if (imgvGpuimageview == null) {
        break missingId;
      }

      id = R.id.imv_export;
      ImageView imvExport = ViewFinder.findChildView(rootView, id);
      if (imvExport == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a ConstraintLayout therefore fails with
      // a ClassCastException after the first nine views are found, and that failure never reaches
      // the missing-id message.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.linearLayout;
      ConstraintLayout linearLayout = ViewFinder.findChildView(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.rcvEditItems;
      RecyclerView rcvEditItems = ViewFinder.findChildView(rootView, id);
      if (rcvEditItems == null) {
        break missingId;
      }

      id = R.id.relEnvelopView;
      RelativeLayout relEnvelopView = ViewFinder.findChildView(rootView, id);
      if (relEnvelopView == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      ConstraintLayout relativeLayout = ViewFinder.findChildView(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.rl_draw_gesture;
      RelativeLayout rlDrawGesture = ViewFinder.findChildView(rootView, id);
      if (rlDrawGesture == null) {
        break missingId;
      }

      id = R.id.rl_draw_shape;
      RelativeLayout rlDrawShape = ViewFinder.findChildView(rootView, id);
      if (rlDrawShape == null) {
        break missingId;
      }

      id = R.id.rl_export;
      RelativeLayout rlExport = ViewFinder.findChildView(rootView, id);
      if (rlExport == null) {
        break missingId;
      }

      id = R.id.rl_filter;
      RelativeLayout rlFilter = ViewFinder.findChildView(rootView, id);
      if (rlFilter == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewFinder.findChildView(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.viewpager;
      NonSwipeableViewPager viewpager = ViewFinder.findChildView(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      return new ImageEditChangeBinding((ConstraintLayout) rootView, adMobView, effectDemo, flErase,
          frameLayout, guideline22, icBack, imgSave, imgvGpuimageview, imvExport, rootContainer,
          linearLayout, rcvEditItems, relEnvelopView, relativeLayout, rlDrawGesture, rlDrawShape,
          rlExport, rlFilter, textView3, viewpager);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, which can be
    // matched against the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so callers of bind and of both inflate methods never
    // get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
