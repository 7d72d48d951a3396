/*
 * Binds the activity_qoutes layout to typed final fields. Its views include an EditText, a
 * ViewPager, a SmartTabLayout and a TextView named imgNext. Both inflate overloads inflate that
 * layout and hand its root to bind. bind finds each of the nine required views by id in a fixed
 * order and throws a NullPointerException naming the first one that is absent. The root is cast to
 * ConstraintLayout only after all of them are found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.garranor.curvetext.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public final class QoutesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout adMobView;

  @NonNull
  public final EditText edtBase;

  /**
   * Despite its name, this is a ViewPager. bind reads the view with id frameLayout as that type.
   */
  @NonNull
  public final ViewPager frameLayout;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView imgNext;

  /**
   * This is a ConstraintLayout, read from the id linearLayout.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final SmartTabLayout tabs;

  @NonNull
  public final TextView textView3;

  /**
   * This constructor is private and called only by bind, once every lookup has returned a non-null
   * view.
   */
  private QoutesBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout adMobView,
      @NonNull EditText edtBase, @NonNull ViewPager frameLayout, @NonNull ImageView icBack,
      @NonNull ImageView imageView2, @NonNull TextView imgNext,
      @NonNull ConstraintLayout linearLayout, @NonNull SmartTabLayout tabs,
      @NonNull TextView textView3) {
    this.rootView = rootView;
    this.adMobView = adMobView;
    this.edtBase = edtBase;
    this.frameLayout = frameLayout;
    this.icBack = icBack;
    this.imageView2 = imageView2;
    this.imgNext = imgNext;
    this.linearLayout = linearLayout;
    this.tabs = tabs;
    this.textView3 = textView3;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QoutesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build layout parameters for the root, and the caller
    // must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QoutesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false is passed so the inflater returns the layout root, not the parent. Attaching is done
    // separately below and requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_qoutes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QoutesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null lookup breaks to the throw below, leaving id at the failing entry. For example, if
    // tabs is missing, the seven views before it are found, id becomes R.id.tabs, and the message
    // names it.
    missingId: {
      id = R.id.adMobView;
      RelativeLayout adMobView = ViewFinder.findChildView(rootView, id);
      if (adMobView == null) {
        break missingId;
      }

      id = R.id.edt_base;
      EditText edtBase = ViewFinder.findChildView(rootView, id);
      if (edtBase == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      ViewPager frameLayout = ViewFinder.findChildView(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = ViewFinder.findChildView(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewFinder.findChildView(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imgNext;
      TextView imgNext = ViewFinder.findChildView(rootView, id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      ConstraintLayout linearLayout = ViewFinder.findChildView(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.tabs;
      SmartTabLayout tabs = ViewFinder.findChildView(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewFinder.findChildView(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed. A root of another type fails here
      // with a ClassCastException rather than the missing-id message.
      return new QoutesBinding((ConstraintLayout) rootView, adMobView, edtBase, frameLayout, icBack,
          imageView2, imgNext, linearLayout, tabs, textView3);
    }
    // The numeric id is turned into its package:type/entry name so the message can be matched to
    // the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
