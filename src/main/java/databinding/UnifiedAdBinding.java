package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garranor.curvetext.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.databinding.ViewFinder;

/**
 * Typed handles to the views of unified_ad, the home screen's native-ad slot. An instance exists
 * only after all seven child lookups succeed, so every public field is non-null.
 */
public final class UnifiedAdBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final TextView bodyView;

  @NonNull
  public final TextView callToActionView;

  @NonNull
  public final TextView headlineView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final RatingBar starRatingView;

  private UnifiedAdBinding(@NonNull NativeAdView rootView, @NonNull TextView bodyView,
      @NonNull TextView callToActionView, @NonNull TextView headlineView,
      @NonNull ImageView iconView, @NonNull MediaView mediaView, @NonNull TextView priceView,
      @NonNull RatingBar starRatingView) {
    this.rootView = rootView;
    this.bodyView = bodyView;
    this.callToActionView = callToActionView;
    this.headlineView = headlineView;
    this.iconView = iconView;
    this.mediaView = mediaView;
    this.priceView = priceView;
    this.starRatingView = starRatingView;
  }

  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static UnifiedAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnifiedAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.unified_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order written and stop at the first null; the message names that id.
   */
  @NonNull
  public static UnifiedAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bodyView;
      TextView bodyView = ViewFinder.findChildViewById(rootView, id);
      if (bodyView == null) {
        break missingId;
      }

      id = R.id.callToActionView;
      TextView callToActionView = ViewFinder.findChildViewById(rootView, id);
      if (callToActionView == null) {
        break missingId;
      }

      id = R.id.headlineView;
      TextView headlineView = ViewFinder.findChildViewById(rootView, id);
      if (headlineView == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewFinder.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.mediaView;
      MediaView mediaView = ViewFinder.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.priceView;
      TextView priceView = ViewFinder.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.starRatingView;
      RatingBar starRatingView = ViewFinder.findChildViewById(rootView, id);
      if (starRatingView == null) {
        break missingId;
      }

      return new UnifiedAdBinding((NativeAdView) rootView, bodyView, callToActionView,
          headlineView, iconView, mediaView, priceView, starRatingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
