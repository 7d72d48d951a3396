/*
 * Binds the activity_share layout to typed final fields, among them a CardView, a KenBurnsView,
 * back and share icons, a plain View and a Guideline. The inflate overloads inflate that layout
 * and pass its root to bind, and callers holding an already inflated root may call bind directly.
 * bind looks up each of the twelve views by id in a fixed order and throws a NullPointerException
 * naming the first id it cannot find. It casts the root and builds the binding only once all the
 * views are present.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.garranor.curvetext.R;

public final class ShareBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout adMobView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView icShare;

  @NonNull
  public final KenBurnsView image;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView imgHome;

  /**
   * This is a ConstraintLayout despite its name. It is read from the id linearLayout.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  /**
   * This field is typed only as View, so any subclass behaviour needs a cast by the caller.
   */
  @NonNull
  public final View view;

  /**
   * This field is filled from the id view1sss3, not from an id named guideline. A renamed layout
   * id must be updated in bind.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Only bind reaches this private constructor, after all twelve lookups have returned views.
   */
  private ShareBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout adMobView,
      @NonNull CardView cardView, @NonNull ImageView icBack, @NonNull ImageView icShare,
      @NonNull KenBurnsView image, @NonNull ImageView imageView3, @NonNull TextView imgHome,
      @NonNull ConstraintLayout linearLayout, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull View view, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.adMobView = adMobView;
    this.cardView = cardView;
    this.icBack = icBack;
    this.icShare = icShare;
    this.image = image;
    this.imageView3 = imageView3;
    this.imgHome = imgHome;
    this.linearLayout = linearLayout;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.view = view;
    this.guideline = guideline;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent and is not attached, so the caller must place
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false is passed so the inflater returns the layout root rather than the parent. When
    // attachToParent is true, the root is added on the next line, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.activity_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks to the throw below, with id holding the id that was missing. For
    // example, if imageView3 is absent, the five earlier views are found, id becomes
    // R.id.imageView3, and the message names it.
    missingId: {
      id = R.id.adMobView;
      RelativeLayout adMobView = ViewFinder.findChildView(rootView, id);
      if (adMobView == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewFinder.findChildView(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = ViewFinder.findChildView(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.ic_share;
      ImageView icShare = ViewFinder.findChildView(rootView, id);
      if (icShare == null) {
        break missingId;
      }

      id = R.id.image;
      KenBurnsView image = ViewFinder.findChildView(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewFinder.findChildView(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imgHome;
      TextView imgHome = ViewFinder.findChildView(rootView, id);
      if (imgHome == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      ConstraintLayout linearLayout = ViewFinder.findChildView(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewFinder.findChildView(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewFinder.findChildView(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewFinder.findChildView(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The id read here differs from the field name it fills. A missing view is reported as
      // view1sss3, not as guideline.
      id = R.id.view1sss3;
      Guideline guideline = ViewFinder.findChildView(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here. A root of another type passes all twelve
      // checks and then fails with a ClassCastException.
      return new ShareBinding((ConstraintLayout) rootView, adMobView, cardView, icBack, icShare,
          image, imageView3, imgHome, linearLayout, textView3, textView4, view, guideline);
    }
    // getResourceName yields the full package:type/entry name used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so neither bind nor the inflate methods ever hand
    // back a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
