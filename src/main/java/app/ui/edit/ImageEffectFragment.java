/*
 * Lists the effect items from AppSettings.getEffectItems in a horizontal grid and forwards each
 * tap, together with its adapter, to an ImageEffectCallback supplied by the host. All view setup
 * runs inside one try block, so a failure is printed and the inflated view is still returned,
 * possibly with no adapter or click handling attached. onResume applies a saved locale before
 * resuming.
 */
package app.ui.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.garranor.curvetext.Activity.ActivityPhotoEditor;
import com.garranor.curvetext.R;

import app.adapters.ImageEffectAdapter;
import java.util.ArrayList;
import settings.AppSettings;
import model.FilterItem;
import utils.ItemClickListener;
import app.locale.LocaleHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImageEffectFragment extends Fragment {

    /**
     * Instances come from factory.create(), which calls the no-argument constructor.
     */
    public static final Factory factory = new Factory(null);


    private RecyclerView recyclerView;

    /**
     * Null until onCreateView reaches its creation, and it stays null if setup fails before that
     * point.
     */
    private ImageEffectAdapter adapter;

   /**
    * Public and null until setCallback. A tap with no callback set throws from checkNotNull in
    * ListenerAdd.
    */
   public ImageEffectCallback callback;

    public interface ImageEffectCallback {
        void onEffectSelected(int position, ImageEffectAdapter imageEffectAdapter);
    }

/**
 * Hands the host the same adapter instance the list displays, together with the raw tapped
 * position.
 */
private static final void ListenerAdd(ImageEffectFragment this$0, View view, int position) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    ImageEffectCallback callback = this$0.callback;
    Intrinsics.checkNotNull(callback);
    callback.onEffectSelected(position, this$0.adapter);
}

    /**
     * A locale is applied only when one was saved. Any exception from the lookup is swallowed so
     * super.onResume() still runs.
     */
    @Override
    public void onResume() {
        try {
            LocaleHelper localeHelper = LocaleHelper.INSTANCE;
            if (localeHelper.getSavedLanguage(requireActivity()) != null) {
                FragmentActivity context = requireActivity();
                Intrinsics.checkNotNullExpressionValue(context, "requireActivity()");
                localeHelper.applyLocale(context);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onResume();
    }

    public final void setCallback(ImageEffectCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View inflate = inflater.inflate(R.layout.fragment_image_effect, viewGroup, false);
        try {
            FragmentActivity context = requireActivity();
            Intrinsics.checkNotNullExpressionValue(context, "requireActivity()");
            Context context1 = requireContext();
            Intrinsics.checkNotNullExpressionValue(context1, "requireContext()");
            // checkNotNull throws if the settings return null; the catch below then leaves the
            // list without an adapter.
            ArrayList<FilterItem> filterItems = AppSettings.getEffectItems(context1);
            Intrinsics.checkNotNull(filterItems);
            // The photo editor's blend tab applies its pictures with no lock check: no ads marker.
            adapter = new ImageEffectAdapter(context, filterItems, !(context instanceof ActivityPhotoEditor));
            recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
            RecyclerView recyclerView1 = recyclerView;
            Intrinsics.checkNotNull(recyclerView1);
            FragmentActivity context2 = getActivity();
            // A span count of 3 with orientation 0 (horizontal) lays items out in three rows that
            // scroll sideways, filling each column top to bottom. For example, items 0, 1 and 2
            // form the first column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context2, 3, 0, false);
            recyclerView1.setLayoutManager(gridLayoutManager);
            RecyclerView recyclerView2 = recyclerView;
            Intrinsics.checkNotNull(recyclerView2);
            recyclerView2.setItemAnimator(new DefaultItemAnimator());
            RecyclerView recyclerView3 = recyclerView;
            Intrinsics.checkNotNull(recyclerView3);
            recyclerView3.setAdapter(adapter);
            RecyclerView recyclerView4 = recyclerView;
            Intrinsics.checkNotNull(recyclerView4);
            RecyclerView recyclerView5 = recyclerView4;
            FragmentActivity context3 = getActivity();
            // Taps can reach ListenerAdd only after the adapter above is set, because this
            // listener is attached last.
            ItemClickListener.OnItemClickCallback onItemClickCallback = (mark, position) -> ListenerAdd(this, mark, position);
            ItemClickListener itemClickListener = new ItemClickListener(context3, onItemClickCallback);
            recyclerView5.addOnItemTouchListener(itemClickListener);

        } catch (Exception e) {
            // Exceptions are only printed, and onCreateView still returns the inflated view rather
            // than failing.
            e.printStackTrace();
        }
        return inflate;
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * The marker argument is ignored, and the static field passes null.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final ImageEffectFragment create() {
            return new ImageEffectFragment();
        }
    }
}
