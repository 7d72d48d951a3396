/*
 * Binds the activity_photo_editor layout, which holds a GPUImageView, a RecyclerView, a
 * NonSwipeableViewPager, a FrameLayout named flProgress and a plain View named view3, to typed
 * final fields. The inflate overloads inflate that layout and pass its root to bind, which can
 * also be called on a root inflated elsewhere. bind checks each required view by id in a fixed
 * order and throws a NullPointerException naming the first id missing. Only when every lookup
 * succeeds does it build the binding, so no field of a returned binding is null.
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

public final class PhotoEditorBinding {
  /**
   * This field is private and exposed through getRoot. bind passes the same cast root for both
   * this field and rootContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adMobView;

  @NonNull
  public final ImageView flErase;

  @NonNull
  public final FrameLayout flProgress;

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

  /**
   * This view is not found by id. It is the root view cast to ConstraintLayout, so it is identical
   * to getRoot().
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  /**
   * Both this field and relativeLayout are ConstraintLayouts, whatever their names suggest. Each
   * is read by its own id.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final RecyclerView rcvEditItems;

  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final RelativeLayout rlExport;

  @NonNull
  public final TextView textView3;

  /**
   * This is typed only as View, so code that needs a subclass feature must cast it.
   */
  @NonNull
  public final View view3;

  @NonNull
  public final NonSwipeableViewPager viewpager;

  /**
   * This private constructor runs only from bind, after all sixteen id lookups have returned
   * views.
   */
  private PhotoEditorBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adMobView,
      @NonNull ImageView flErase, @NonNull FrameLayout flProgress,
      @NonNull FrameLayout frameLayout, @NonNull Guideline guideline22, @NonNull ImageView icBack,
      @NonNull TextView imgSave, @NonNull GPUImageView imgvGpuimageview,
      @NonNull ConstraintLayout rootContainer,
      @NonNull ConstraintLayout linearLayout, @NonNull RecyclerView rcvEditItems,
      @NonNull ConstraintLayout relativeLayout, @NonNull RelativeLayout rlExport,
      @NonNull TextView textView3, @NonNull View view3, @NonNull NonSwipeableViewPager viewpager) {
    this.rootView = rootView;
    this.adMobView = adMobView;
    this.flErase = flErase;
    this.flProgress = flProgress;
    this.frameLayout = frameLayout;
    this.guideline22 = guideline22;
    this.icBack = icBack;
    this.imgSave = imgSave;
    this.imgvGpuimageview = imgvGpuimageview;
    this.rootContainer = rootContainer;
    this.linearLayout = linearLayout;
    this.rcvEditItems = rcvEditItems;
    this.relativeLayout = relativeLayout;
    this.rlExport = rlExport;
    this.textView3 = textView3;
    this.view3 = view3;
    this.viewpager = viewpager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached and no parent is given, so the caller must place the returned root, for
    // example with setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater's return value as the layout root. With true it would return the
    // parent, and bind would search the wrong view. The parent is still passed so the root gets
    // layout parameters suited to it.
    View root = inflater.inflate(R.layout.activity_photo_editor, parent, false);
    if (attachToParent) {
      // This branch needs a non-null parent, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoEditorBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return and reaching the throw
    // with id set to the view that was missing. For example, if flProgress is absent, adMobView
    // and fl_erase are found, id becomes R.id.flProgress, and the message names it.
    missingId: {
      id = R.id.adMobView;
      FrameLayout adMobView = ViewFinder.findChildView(rootView, id);
      if (adMobView == null) {
        break missingId;
      }

      id = R.id.fl_erase;
      ImageView flErase = ViewFinder.findChildView(rootView, id);
      if (flErase == null) {
        break missingId;
      }

      id = R.id.flProgress;
      FrameLayout flProgress = ViewFinder.findChildView(rootView, id);
      if (flProgress == null) {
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

      // The cast comes after eight successful lookups. A root that is not a ConstraintLayout
      // therefore ends in a ClassCastException at this point rather than in the missing-id
      // message.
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

      id = R.id.relativeLayout;
      ConstraintLayout relativeLayout = ViewFinder.findChildView(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.rl_export;
      RelativeLayout rlExport = ViewFinder.findChildView(rootView, id);
      if (rlExport == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewFinder.findChildView(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewFinder.findChildView(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.viewpager;
      NonSwipeableViewPager viewpager = ViewFinder.findChildView(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // rootContainer is passed twice, as the private root and as the public field, so both always
      // refer to the same object.
      return new PhotoEditorBinding(rootContainer, adMobView, flErase, flProgress, frameLayout,
          guideline22, icBack, imgSave, imgvGpuimageview, rootContainer, linearLayout, rcvEditItems,
          relativeLayout, rlExport, textView3, view3, viewpager);
    }
    // getResourceName gives the full package:type/entry name of the failing id, which is readable
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
