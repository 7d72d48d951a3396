/*
 * Shows the texture list from AppSettings in a scrolling grid and reports a tap to a
 * TextureListener. onCreateView builds an ImageFilterAdapter over the list and hooks up an
 * ItemClickListener. Its taps go to onTextureClick, which stores the position in AppSettings,
 * looks up that item's path, passes the path to the listener and redraws the grid. setListener has
 * to be called before a texture that has a path is tapped. onPause reapplies the saved app
 * language to the host activity.
 */
package app.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ImageFilterAdapter;

import com.garranor.curvetext.R;

import model.FilterItem;
import settings.AppSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import utils.ItemClickListener;

import app.locale.LocaleHelper;

/**
 * Texture picker showing AppSettings.getFilterItems in a three-row horizontal grid. The selected
 * position is static and shared by all instances.
 */
public final class DecorationFragment extends Fragment {
   /**
    * Holds no members; the static field only makes the class reachable as
    * DecorationFragment.Companion.
    */
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   private RecyclerView recyclerView;
   /**
    * The grid's adapter; onTextureClick calls notifyDataSetChanged on it so the highlighted cell
    * follows AppSettings.filterIndex.
    */
   private ImageFilterAdapter adapter;
   /**
    * Public and unset by default; onTextureClick passes it through checkNotNull whenever the
    * tapped item has a path.
    */
   public DecorationFragment.TextureListener listener;

   public DecorationFragment() {
   }

   public final void setListener(DecorationFragment.TextureListener listener) {
      this.listener = listener;
   }

   @Override
   @SuppressLint({"NotifyDataSetChanged"})
   public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
      View v = layoutInflater.inflate(R.layout.fragment_background, viewGroup, false);

      // Any failure while building the grid is printed, and the inflated view is still returned,
      // possibly with an empty or unwired grid. Failures include no attached activity or context,
      // a null list, or a missing RecyclerView.
      try {

            FragmentActivity activity = this.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            Context context = this.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            // Click positions are resolved against AppSettings.getFilterItems(), not
            // this list, so the two must line up item for item.
            ArrayList<FilterItem> list = AppSettings.getFilterItems(context);
            Intrinsics.checkNotNull(list);
            adapter = new ImageFilterAdapter(activity, list);

            recyclerView = v.findViewById(R.id.recyclerViewTexture);
            Intrinsics.checkNotNull(recyclerView);

            // Span count 3 with HORIZONTAL orientation gives three rows that scroll sideways.
            // Positions fill each column top to bottom, so items 0, 1 and 2 make the first column
            // and item 3 starts the second.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.HORIZONTAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // The listener hands over the tapped view and its adapter position; the lambda routes
            // them, together with this fragment, to the static handler.
            recyclerView.addOnItemTouchListener(new ItemClickListener(
                    getActivity(),
                    (entry, pos) -> onTextureClick(DecorationFragment.this, entry, pos)
            ));

      } catch (Exception e) {
         e.printStackTrace();
      }
      return v;
   }

   private static final void onTextureClick(DecorationFragment fragment, View view, int index) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      // The adapter marks the cell at AppSettings.filterIndex.
      AppSettings.setFilterIndex(index);
      // The index is read back from AppSettings right after being stored, so it equals the tapped
      // position. A position past the end of the list throws IndexOutOfBoundsException from the
      // touch callback.
      String textureName = AppSettings.getFilterItems().get(AppSettings.getFilterIndex()).getPath();

      // Items without a path still update the stored index and redraw the grid, but nothing is
      // reported.
      if (textureName != null) {
         DecorationFragment.TextureListener textureListener = fragment.listener;
         Intrinsics.checkNotNull(textureListener);
         textureListener.onDecorationSelected(index, textureName);
      }
      RecyclerView.Adapter textureAdapter = fragment.adapter;
      Intrinsics.checkNotNull(textureAdapter);
      // Rebinding every cell lets the adapter move the highlight from the old index to the new
      // one.
      textureAdapter.notifyDataSetChanged();
   }

   @Override
   public void onPause() {
      // The language is reapplied only when one has been saved. Errors, such as the fragment being
      // detached, are caught and their message discarded before super.onPause runs.
      try {
         String language = LocaleHelper.INSTANCE.getSavedLanguage(this.requireActivity());
         if (language != null) {
            FragmentActivity activity = this.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            LocaleHelper.INSTANCE.applyLocale(activity);
         }
      } catch (Exception e) {
         e.getMessage();
      }

      super.onPause();
   }

   /**
    * Receives the grid position and the path string of the tapped texture.
    */
   public interface TextureListener {
      void onDecorationSelected(int selectedIndex, String name);
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * The public marker constructor lets the static field build the single instance while the
       * no-argument constructor stays private.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
