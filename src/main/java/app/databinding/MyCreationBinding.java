/*
 * Binds the activity_my_creation layout to typed final fields, among them a GridView, a
 * ProgressBar, a LinearLayout named NoImageFound, and share and back icons. Both inflate overloads
 * inflate that layout and pass its root to bind. bind looks up each of the ten child views by id
 * in a fixed order and throws a NullPointerException naming the first one it cannot find. The root
 * is cast to ConstraintLayout and the binding is built only after every lookup succeeds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garranor.curvetext.R;

public final class MyCreationBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout NoImageFound;

  @NonNull
  public final RelativeLayout adMobView;

  /**
   * This field is filled from the id gride_list, so the field name and the layout id differ. A
   * renamed id must also be changed in bind.
   */
  @NonNull
  public final GridView gridList;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView icShare;

  @NonNull
  public final ImageView imageView;

  /**
   * This is a ConstraintLayout despite its name. It is read from the id linearLayout.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final RelativeLayout relativeLayout3;

  @NonNull
  public final TextView textView3;

  /**
   * This constructor is private and reached only from bind, once all ten views are known to be
   * non-null.
   */
  private MyCreationBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout NoImageFound,
      @NonNull RelativeLayout adMobView, @NonNull GridView gridList, @NonNull ImageView icBack,
      @NonNull ImageView icShare, @NonNull ImageView imageView,
      @NonNull ConstraintLayout linearLayout, @NonNull ProgressBar loadingView,
      @NonNull RelativeLayout relativeLayout3, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.NoImageFound = NoImageFound;
    this.adMobView = adMobView;
    this.gridList = gridList;
    this.icBack = icBack;
    this.icShare = icShare;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.loadingView = loadingView;
    this.relativeLayout3 = relativeLayout3;
    this.textView3 = textView3;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout parameters from,
    // and nothing is attached. The caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the layout root rather than the parent. Attaching,
    // when asked for, happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_my_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyCreationBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this block to the throw, with id left at the failing entry.
    // For example, if loadingView is missing, the seven lookups before it succeed, id becomes
    // R.id.loadingView, and the message names that id.
    missingId: {
      id = R.id.NoImageFound;
      LinearLayout NoImageFound = ViewFinder.findChildView(rootView, id);
      if (NoImageFound == null) {
        break missingId;
      }

      id = R.id.adMobView;
      RelativeLayout adMobView = ViewFinder.findChildView(rootView, id);
      if (adMobView == null) {
        break missingId;
      }

      id = R.id.gride_list;
      GridView gridList = ViewFinder.findChildView(rootView, id);
      if (gridList == null) {
        break missingId;
      }

      id = R.id.ic_back;
      ImageView icBack = ViewFinder.findChildView(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.icShare;
      ImageView icShare = ViewFinder.findChildView(rootView, id);
      if (icShare == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewFinder.findChildView(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      ConstraintLayout linearLayout = ViewFinder.findChildView(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewFinder.findChildView(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.relativeLayout3;
      RelativeLayout relativeLayout3 = ViewFinder.findChildView(rootView, id);
      if (relativeLayout3 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewFinder.findChildView(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // The root is cast only here, after all ten lookups succeed. A root of another type passes
      // every check and then fails with a ClassCastException, not the missing-id message.
      return new MyCreationBinding((ConstraintLayout) rootView, NoImageFound, adMobView, gridList,
          icBack, icShare, imageView, linearLayout, loadingView, relativeLayout3, textView3);
    }
    // The numeric id is turned into its readable package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
