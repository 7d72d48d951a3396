/*
 * Holds typed references to the views of the activity_edit layout: three lists, three frame
 * containers, a drag-and-drop list, a sticker area and the header controls. Either inflate method
 * creates the view tree and hands its root to bind. bind resolves each required id in field order
 * and throws, naming the first id it cannot find; if all are found it constructs the binding. The
 * root is kept private and is reachable through getRoot or rootLayout, which hold the same object.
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
import com.woxthebox.draglistview.DragListView;

/**
 * Only bind creates instances, so every field is non-null once construction succeeds.
 */
public final class EditBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout adMobView;

  @NonNull
  public final ImageView change;

  /**
   * List view from the draglistview library; bind only checks that it is present and sets up no
   * adapter or drag behaviour.
   */
  @NonNull
  public final DragListView dragListView;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final TextView imgDone;

  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rcvImageFun;

  @NonNull
  public final RecyclerView rcvMainFun;

  @NonNull
  public final RecyclerView rcvTextFun;

  /**
   * FrameLayout containers; bind checks only that each exists, not what it contains.
   */
  @NonNull
  public final FrameLayout rootContainerImage;

  @NonNull
  public final FrameLayout rootContainerMain;

  @NonNull
  public final FrameLayout rootContainerText;

  @NonNull
  public final RelativeLayout stickerView;

  @NonNull
  public final TextView textView3;

  /**
   * Declared as plain View, so a view of any class with the id view2 satisfies bind.
   */
  @NonNull
  public final View view2;

  /**
   * Stores nineteen references in the order bind passes them. Three of them share RecyclerView and
   * three share FrameLayout, so a reordering here would compile but bind the wrong views.
   */
  private EditBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout adMobView,
      @NonNull ImageView change, @NonNull DragListView dragListView, @NonNull Guideline guideline4,
      @NonNull Guideline guideline5, @NonNull ImageView icBack, @NonNull TextView imgDone,
      @NonNull ConstraintLayout linearLayout, @NonNull ConstraintLayout rootLayout,
      @NonNull RecyclerView rcvImageFun, @NonNull RecyclerView rcvMainFun,
      @NonNull RecyclerView rcvTextFun, @NonNull FrameLayout rootContainerImage,
      @NonNull FrameLayout rootContainerMain, @NonNull FrameLayout rootContainerText,
      @NonNull RelativeLayout stickerView, @NonNull TextView textView3, @NonNull View view2) {
    this.rootView = rootView;
    this.adMobView = adMobView;
    this.change = change;
    this.dragListView = dragListView;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.icBack = icBack;
    this.imgDone = imgDone;
    this.linearLayout = linearLayout;
    this.rootLayout = rootLayout;
    this.rcvImageFun = rcvImageFun;
    this.rcvMainFun = rcvMainFun;
    this.rcvTextFun = rcvTextFun;
    this.rootContainerImage = rootContainerImage;
    this.rootContainerMain = rootContainerMain;
    this.rootContainerText = rootContainerText;
    this.stickerView = stickerView;
    this.textView3 = textView3;
    this.view2 = view2;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false here. The parent, if one is given, only supplies layout params, and
    // attaching happens below, so bind receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_edit, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so once a lookup breaks out it still identifies the missing
    // view for the message.
    int id;
    // On a null lookup, break jumps past the return inside this block to the throw after it.
    missingId: {
      id = R.id.adMobView;
      RelativeLayout adMobView = ViewFinder.findChildViewById(rootView, id);
      if (adMobView == null) {
        break missingId;
      }

      id = R.id.change;
      ImageView change = ViewFinder.findChildViewById(rootView, id);
      if (change == null) {
        break missingId;
      }

      id = R.id.dragListView;
      DragListView dragListView = ViewFinder.findChildViewById(rootView, id);
      if (dragListView == null) {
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

      id = R.id.ic_back;
      ImageView icBack = ViewFinder.findChildViewById(rootView, id);
      if (icBack == null) {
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

      // Cast, not a lookup: throws ClassCastException if the root is not a ConstraintLayout,
      // before rcvImageFun and the later ids are checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rcvImageFun;
      RecyclerView rcvImageFun = ViewFinder.findChildViewById(rootView, id);
      if (rcvImageFun == null) {
        break missingId;
      }

      id = R.id.rcvMainFun;
      RecyclerView rcvMainFun = ViewFinder.findChildViewById(rootView, id);
      if (rcvMainFun == null) {
        break missingId;
      }

      id = R.id.rcvTextFun;
      RecyclerView rcvTextFun = ViewFinder.findChildViewById(rootView, id);
      if (rcvTextFun == null) {
        break missingId;
      }

      id = R.id.rootContainerImage;
      FrameLayout rootContainerImage = ViewFinder.findChildViewById(rootView, id);
      if (rootContainerImage == null) {
        break missingId;
      }

      id = R.id.rootContainerMain;
      FrameLayout rootContainerMain = ViewFinder.findChildViewById(rootView, id);
      if (rootContainerMain == null) {
        break missingId;
      }

      id = R.id.rootContainerText;
      FrameLayout rootContainerText = ViewFinder.findChildViewById(rootView, id);
      if (rootContainerText == null) {
        break missingId;
      }

      id = R.id.stickerView;
      RelativeLayout stickerView = ViewFinder.findChildViewById(rootView, id);
      if (stickerView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewFinder.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewFinder.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned views; the root goes in twice, as
      // rootView and as rootLayout.
      return new EditBinding((ConstraintLayout) rootView, adMobView, change, dragListView,
          guideline4, guideline5, icBack, imgDone, linearLayout, rootLayout, rcvImageFun,
          rcvMainFun, rcvTextFun, rootContainerImage, rootContainerMain, rootContainerText,
          stickerView, textView3, view2);
    }
    // The failing id becomes its full resource name; getResourceName throws
    // Resources.NotFoundException if the id is not defined in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking any required id fails here, with its name, instead of handing out a binding
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
