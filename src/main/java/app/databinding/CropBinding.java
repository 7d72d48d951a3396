/*
 * Holds typed references to the views of the activity_crop layout, so callers can reach the crop,
 * rotate, flip and aspect-ratio controls without repeated lookups. Both inflate methods build the
 * view tree and pass its root to bind. bind looks up each required child by id in a fixed order,
 * stops at the first one that comes back null, and throws an exception naming that id; otherwise
 * it hands every reference to the private constructor. All fields are final, so a binding never
 * changes after bind returns.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.aemerse.cropper.CropImageView;
import com.garranor.curvetext.R;

/**
 * Instances come only from bind, so the NonNull annotations on the fields are backed by the null
 * checks made there.
 */
public final class CropBinding {
  /**
   * Root of the bound tree. rootLayout holds this same object, because bind casts the root for
   * both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout adMobView;

  @NonNull
  public final ImageView btnFlipLandscape;

  @NonNull
  public final ImageView btnFlipPortrait;

  @NonNull
  public final ImageView btnRotateLeft;

  @NonNull
  public final ImageView btnRotateRight;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView imgDone;

  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final ConstraintLayout linearLayout2;

  @NonNull
  public final ConstraintLayout linearLayout3;

  /**
   * Not looked up by id: bind assigns the root view itself here, so rootLayout and getRoot()
   * return one object.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tvCrop16x9;

  @NonNull
  public final TextView tvCrop1x1;

  @NonNull
  public final TextView tvCrop3x4;

  @NonNull
  public final TextView tvCrop4x3;

  @NonNull
  public final TextView tvCrop9x16;

  @NonNull
  public final TextView tvCropFree;

  /**
   * Private, so bind is the only way in; it stores the references it is given and checks nothing
   * itself.
   */
  private CropBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout adMobView,
      @NonNull ImageView btnFlipLandscape, @NonNull ImageView btnFlipPortrait,
      @NonNull ImageView btnRotateLeft, @NonNull ImageView btnRotateRight,
      @NonNull CropImageView cropImageView, @NonNull ImageView icBack, @NonNull ImageView imageView,
      @NonNull TextView imgDone, @NonNull ConstraintLayout linearLayout,
      @NonNull ConstraintLayout linearLayout2, @NonNull ConstraintLayout linearLayout3,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView textView3,
      @NonNull TextView tvCrop16x9, @NonNull TextView tvCrop1x1, @NonNull TextView tvCrop3x4,
      @NonNull TextView tvCrop4x3, @NonNull TextView tvCrop9x16, @NonNull TextView tvCropFree) {
    this.rootView = rootView;
    this.adMobView = adMobView;
    this.btnFlipLandscape = btnFlipLandscape;
    this.btnFlipPortrait = btnFlipPortrait;
    this.btnRotateLeft = btnRotateLeft;
    this.btnRotateRight = btnRotateRight;
    this.cropImageView = cropImageView;
    this.icBack = icBack;
    this.imageView = imageView;
    this.imgDone = imgDone;
    this.linearLayout = linearLayout;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.rootLayout = rootLayout;
    this.textView3 = textView3;
    this.tvCrop16x9 = tvCrop16x9;
    this.tvCrop1x1 = tvCrop1x1;
    this.tvCrop3x4 = tvCrop3x4;
    this.tvCrop4x3 = tvCrop4x3;
    this.tvCrop9x16 = tvCrop9x16;
    this.tvCropFree = tvCropFree;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so LayoutInflater ignores the layout_ attributes on the layout's root
    // element until the root is added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attach set to false, even when attachToParent is true. A non-null
    // parent then only supplies layout params, and the addView below does the attaching, so
    // inflate still returns the inflated root and not the parent.
    View root = inflater.inflate(R.layout.activity_crop, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that was missing.
    int id;
    // Labeled block: a failed lookup breaks out past the return inside and falls through to the
    // throw below, while success leaves the method from inside the block.
    missingId: {
      id = R.id.adMobView;
      RelativeLayout adMobView = ViewFinder.findChildViewById(rootView, id);
      if (adMobView == null) {
        break missingId;
      }

      id = R.id.btn_flip_lanscape;
      ImageView btnFlipLandscape = ViewFinder.findChildViewById(rootView, id);
      if (btnFlipLandscape == null) {
        break missingId;
      }

      id = R.id.btn_flip_portrait;
      ImageView btnFlipPortrait = ViewFinder.findChildViewById(rootView, id);
      if (btnFlipPortrait == null) {
        break missingId;
      }

      id = R.id.btn_rotate_left;
      ImageView btnRotateLeft = ViewFinder.findChildViewById(rootView, id);
      if (btnRotateLeft == null) {
        break missingId;
      }

      id = R.id.btn_rotate_right;
      ImageView btnRotateRight = ViewFinder.findChildViewById(rootView, id);
      if (btnRotateRight == null) {
        break missingId;
      }

      id = R.id.cropImageView;
      CropImageView cropImageView = ViewFinder.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = ViewFinder.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewFinder.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imgDone;
      TextView imgDone = ViewFinder.findChildViewById(rootView, id);
      if (imgDone == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      ConstraintLayout linearLayout = ViewFinder.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      ConstraintLayout linearLayout2 = ViewFinder.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      ConstraintLayout linearLayout3 = ViewFinder.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      // A cast, not a lookup: it throws ClassCastException if the root of the bound tree is not a
      // ConstraintLayout, before the later ids are checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.textView3;
      TextView textView3 = ViewFinder.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tv_crop_16x9;
      TextView tvCrop16x9 = ViewFinder.findChildViewById(rootView, id);
      if (tvCrop16x9 == null) {
        break missingId;
      }

      id = R.id.tv_crop_1x1;
      TextView tvCrop1x1 = ViewFinder.findChildViewById(rootView, id);
      if (tvCrop1x1 == null) {
        break missingId;
      }

      id = R.id.tv_crop_3x4;
      TextView tvCrop3x4 = ViewFinder.findChildViewById(rootView, id);
      if (tvCrop3x4 == null) {
        break missingId;
      }

      id = R.id.tv_crop_4x3;
      TextView tvCrop4x3 = ViewFinder.findChildViewById(rootView, id);
      if (tvCrop4x3 == null) {
        break missingId;
      }

      id = R.id.tv_crop_9x16;
      TextView tvCrop9x16 = ViewFinder.findChildViewById(rootView, id);
      if (tvCrop9x16 == null) {
        break missingId;
      }

      id = R.id.tv_crop_free;
      TextView tvCropFree = ViewFinder.findChildViewById(rootView, id);
      if (tvCropFree == null) {
        break missingId;
      }

      // Reached only when all nineteen id lookups returned non-null; rootView and rootLayout are
      // passed as the same object.
      return new CropBinding((ConstraintLayout) rootView, adMobView, btnFlipLandscape,
          btnFlipPortrait, btnRotateLeft, btnRotateRight, cropImageView, icBack, imageView, imgDone,
          linearLayout, linearLayout2, linearLayout3, rootLayout, textView3, tvCrop16x9, tvCrop1x1,
          tvCrop3x4, tvCrop4x3, tvCrop9x16, tvCropFree);
    }
    // Turns the numeric id into its full resource name for the message, for example a name ending
    // in id/tv_crop_free when that view is absent. getResourceName throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time, so a layout that lacks a required id is reported here, with its name,
    // rather than later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
