/*
 * Holds typed references to every id-bearing view the code reads from the activity_dashboard
 * layout: the entry containers, icon views, an animation view and a set of layout guidelines.
 * Inflation goes through either inflate method, which hands the new root to bind. bind looks up
 * each required view in the order its fields are listed, aborts with an exception at the first
 * missing id, and otherwise passes all of them to the private constructor. The root is kept
 * private and is reached through getRoot or through rootLayout, which is the same object. Nothing
 * in the class changes after construction.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.airbnb.lottie.LottieAnimationView;
import com.garranor.curvetext.R;

/**
 * Built only through bind, which guarantees that none of the fields below is null.
 */
public final class DashboardBinding {
  /**
   * The inflated root; exposed through getRoot and also stored as rootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout adMobView;

  /**
   * Typed as ConstraintLayout, so callers get the whole container and not a Button, whatever the
   * bt or btn prefix suggests; the same holds for the other ConstraintLayout fields below.
   */
  @NonNull
  public final ConstraintLayout btTextArt;

  @NonNull
  public final ConstraintLayout btnCreation;

  @NonNull
  public final ConstraintLayout btnGallery;

  @NonNull
  public final ConstraintLayout btnMoreApps;

  /**
   * AppCompatImageView, the AppCompat subclass of ImageView, unlike imageView5, which is declared
   * as a plain ImageView.
   */
  @NonNull
  public final AppCompatImageView btnPrivacyPolicy;

  @NonNull
  public final ConstraintLayout btnShape;

  @NonNull
  public final AppCompatImageView btnTheme;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  /**
   * Guidelines are invisible ConstraintLayout helpers that only give other views a line to
   * constrain to. They are still required here, so removing any of the nineteen from the layout
   * makes bind throw, even if no code reads that field.
   */
  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final Guideline guideline12;

  @NonNull
  public final Guideline guideline13;

  @NonNull
  public final Guideline guideline13s;

  @NonNull
  public final Guideline guideline14;

  @NonNull
  public final Guideline guideline15;

  @NonNull
  public final Guideline guideline16;

  @NonNull
  public final Guideline guideline17;

  @NonNull
  public final Guideline guideline18;

  @NonNull
  public final Guideline guideline1s1;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final Guideline guideline8;

  @NonNull
  public final Guideline guideline9;

  @NonNull
  public final Guideline guidelines12;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final AppCompatImageView imgLanguage;

  /**
   * Animation view from the Lottie library; bind only checks that it is present and does not load
   * or start an animation.
   */
  @NonNull
  public final LottieAnimationView lottieRateUs;

  /**
   * Not found by id: bind fills it with the root view cast to ConstraintLayout, so it is the same
   * object getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView textView3;

  /**
   * Takes thirty-four references. Argument order must match the field list exactly: nineteen of
   * them share the type Guideline, so a swapped pair would still compile and silently bind the
   * wrong guideline.
   */
  private DashboardBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout adMobView,
      @NonNull ConstraintLayout btTextArt, @NonNull ConstraintLayout btnCreation,
      @NonNull ConstraintLayout btnGallery, @NonNull ConstraintLayout btnMoreApps,
      @NonNull AppCompatImageView btnPrivacyPolicy, @NonNull ConstraintLayout btnShape,
      @NonNull AppCompatImageView btnTheme, @NonNull ConstraintLayout constraintLayout3,
      @NonNull Guideline guideline10, @NonNull Guideline guideline11,
      @NonNull Guideline guideline12, @NonNull Guideline guideline13, @NonNull Guideline guideline13s,
      @NonNull Guideline guideline14, @NonNull Guideline guideline15, @NonNull Guideline guideline16,
      @NonNull Guideline guideline17, @NonNull Guideline guideline18, @NonNull Guideline guideline1s1,
      @NonNull Guideline guideline3, @NonNull Guideline guideline4, @NonNull Guideline guideline5,
      @NonNull Guideline guideline6, @NonNull Guideline guideline7, @NonNull Guideline guideline8,
      @NonNull Guideline guideline9, @NonNull Guideline guidelines12, @NonNull ImageView imageView5,
      @NonNull AppCompatImageView imgLanguage, @NonNull LottieAnimationView lottieRateUs,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.adMobView = adMobView;
    this.btTextArt = btTextArt;
    this.btnCreation = btnCreation;
    this.btnGallery = btnGallery;
    this.btnMoreApps = btnMoreApps;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnShape = btnShape;
    this.btnTheme = btnTheme;
    this.constraintLayout3 = constraintLayout3;
    this.guideline10 = guideline10;
    this.guideline11 = guideline11;
    this.guideline12 = guideline12;
    this.guideline13 = guideline13;
    this.guideline13s = guideline13s;
    this.guideline14 = guideline14;
    this.guideline15 = guideline15;
    this.guideline16 = guideline16;
    this.guideline17 = guideline17;
    this.guideline18 = guideline18;
    this.guideline1s1 = guideline1s1;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.guideline7 = guideline7;
    this.guideline8 = guideline8;
    this.guideline9 = guideline9;
    this.guidelines12 = guidelines12;
    this.imageView5 = imageView5;
    this.imgLanguage = imgLanguage;
    this.lottieRateUs = lottieRateUs;
    this.rootLayout = rootLayout;
    this.textView3 = textView3;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the top of the inflated tree, the single view a caller attaches to a window or
    // container.
    return rootView;
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attach; with a null parent, the layout_ attributes on the
    // root element are not applied until the root is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always passed as false. The parent, if any, only supplies layout params, and the
    // attach happens below, so inflate returns the new root that bind needs.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this dereference
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after any break it still holds the id that was not found.
    int id;
    // Every lookup breaks out of this labeled block on null, skipping the return inside and
    // reaching the throw after it.
    missingId: {
      id = R.id.adMobView;
      RelativeLayout adMobView = ViewFinder.findChildViewById(rootView, id);
      if (adMobView == null) {
        break missingId;
      }

      id = R.id.btTextArt;
      ConstraintLayout btTextArt = ViewFinder.findChildViewById(rootView, id);
      if (btTextArt == null) {
        break missingId;
      }

      id = R.id.btnCreation;
      ConstraintLayout btnCreation = ViewFinder.findChildViewById(rootView, id);
      if (btnCreation == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      ConstraintLayout btnGallery = ViewFinder.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btnMoreApps;
      ConstraintLayout btnMoreApps = ViewFinder.findChildViewById(rootView, id);
      if (btnMoreApps == null) {
        break missingId;
      }

      id = R.id.btnPrivacyPolicy;
      AppCompatImageView btnPrivacyPolicy = ViewFinder.findChildViewById(rootView, id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.btnShape;
      ConstraintLayout btnShape = ViewFinder.findChildViewById(rootView, id);
      if (btnShape == null) {
        break missingId;
      }

      id = R.id.btnTheme;
      AppCompatImageView btnTheme = ViewFinder.findChildViewById(rootView, id);
      if (btnTheme == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewFinder.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      // The nineteen guideline lookups follow one pattern. The first one missing stops the scan,
      // so the error always names the earliest absent id in this order, and later ids are never
      // checked.
      id = R.id.guideline10;
      Guideline guideline10 = ViewFinder.findChildViewById(rootView, id);
      if (guideline10 == null) {
        break missingId;
      }

      id = R.id.guideline11;
      Guideline guideline11 = ViewFinder.findChildViewById(rootView, id);
      if (guideline11 == null) {
        break missingId;
      }

      id = R.id.guideline12;
      Guideline guideline12 = ViewFinder.findChildViewById(rootView, id);
      if (guideline12 == null) {
        break missingId;
      }

      id = R.id.guideline13;
      Guideline guideline13 = ViewFinder.findChildViewById(rootView, id);
      if (guideline13 == null) {
        break missingId;
      }

      id = R.id.guideline13s;
      Guideline guideline13s = ViewFinder.findChildViewById(rootView, id);
      if (guideline13s == null) {
        break missingId;
      }

      id = R.id.guideline14;
      Guideline guideline14 = ViewFinder.findChildViewById(rootView, id);
      if (guideline14 == null) {
        break missingId;
      }

      id = R.id.guideline15;
      Guideline guideline15 = ViewFinder.findChildViewById(rootView, id);
      if (guideline15 == null) {
        break missingId;
      }

      id = R.id.guideline16;
      Guideline guideline16 = ViewFinder.findChildViewById(rootView, id);
      if (guideline16 == null) {
        break missingId;
      }

      id = R.id.guideline17;
      Guideline guideline17 = ViewFinder.findChildViewById(rootView, id);
      if (guideline17 == null) {
        break missingId;
      }

      id = R.id.guideline18;
      Guideline guideline18 = ViewFinder.findChildViewById(rootView, id);
      if (guideline18 == null) {
        break missingId;
      }

      id = R.id.guideline1s1;
      Guideline guideline1s1 = ViewFinder.findChildViewById(rootView, id);
      if (guideline1s1 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewFinder.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewFinder.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewFinder.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = ViewFinder.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = ViewFinder.findChildViewById(rootView, id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.guideline8;
      Guideline guideline8 = ViewFinder.findChildViewById(rootView, id);
      if (guideline8 == null) {
        break missingId;
      }

      id = R.id.guideline9;
      Guideline guideline9 = ViewFinder.findChildViewById(rootView, id);
      if (guideline9 == null) {
        break missingId;
      }

      id = R.id.guidelines12;
      Guideline guidelines12 = ViewFinder.findChildViewById(rootView, id);
      if (guidelines12 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewFinder.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imgLanguage;
      AppCompatImageView imgLanguage = ViewFinder.findChildViewById(rootView, id);
      if (imgLanguage == null) {
        break missingId;
      }

      id = R.id.lottieRateUs;
      LottieAnimationView lottieRateUs = ViewFinder.findChildViewById(rootView, id);
      if (lottieRateUs == null) {
        break missingId;
      }

      // Cast instead of a lookup; throws ClassCastException here if the root view is not a
      // ConstraintLayout, before textView3 is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.textView3;
      TextView textView3 = ViewFinder.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Reached only after all thirty-two lookups succeed; the root is passed twice, once as
      // rootView and once as rootLayout.
      return new DashboardBinding((ConstraintLayout) rootView, adMobView, btTextArt, btnCreation,
          btnGallery, btnMoreApps, btnPrivacyPolicy, btnShape, btnTheme, constraintLayout3,
          guideline10, guideline11, guideline12, guideline13, guideline13s, guideline14, guideline15, guideline16, guideline17, guideline18, guideline1s1, guideline3, guideline4, guideline5, guideline6, guideline7, guideline8, guideline9, guidelines12, imageView5, imgLanguage, lottieRateUs, rootLayout, textView3);
    }
    // Converts the failing id to its full resource name for the message. getResourceName throws
    // Resources.NotFoundException if the id cannot be resolved against these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported at bind time with its resource name, so no caller ever
    // receives a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
