/*
 * Shows a horizontal grid of filter thumbnails in three rows and reports each tapped position,
 * together with the adapter, to a FilterSelectListener. Which list it shows depends on the hosting
 * activity, so the same fragment serves both the photo editor and the text editors.
 */
package app.ui.edit;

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
import com.garranor.curvetext.Activity.ActivityPhotoEditor;
import com.garranor.curvetext.R;
import settings.AppSettings;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import utils.ItemClickListener;
import app.locale.LocaleHelper;

public final class ImageFilterFragment extends Fragment {
    public static final Factory factory = new Factory(null);
    private RecyclerView recyclerView;
    /**
     * Must be set before the first tap; the click lambda calls checkNotNull on it, which throws
     * NullPointerException when it is null.
     */
    public FilterSelectListener listener;
    private ImageFilterAdapter adapter;

    public ImageFilterFragment() {
    }

    public final void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_image_filter, container, false);
        // If setup fails partway, the error is printed and the inflated view is still returned,
        // possibly with no adapter or click handling.
        try {

            // The photo editor's page lists its filters (item i is filter i of its table); the text
            // editors' page lists the blend pictures.
            adapter = new ImageFilterAdapter(requireActivity(), requireActivity() instanceof ActivityPhotoEditor
                    ? AppSettings.getEffectItems(requireContext()) : AppSettings.getFilterItems(requireContext()));

            recyclerView = view.findViewById(R.id.recycler_view);
            // Span count 3 with horizontal orientation lays items out in three rows that scroll
            // sideways.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.HORIZONTAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // The tapped position goes to the listener with this fragment's adapter, the one built
            // above from the activity-dependent list.
            recyclerView.addOnItemTouchListener(new ItemClickListener(getActivity(), (view1, position) -> {
                FilterSelectListener filterSelectListener = this.listener;
                Intrinsics.checkNotNull(filterSelectListener);
                filterSelectListener.onFilterSelected(position, adapter);
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        // Re-applies the saved app language, if one is set.
        try {
            // Any failure here, including requireActivity on a detached fragment, is caught so
            // super.onResume still runs.
            if (LocaleHelper.INSTANCE.getSavedLanguage(requireActivity()) != null) {
                LocaleHelper localeHelper = LocaleHelper.INSTANCE;
                FragmentActivity requireActivity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                localeHelper.applyLocale(requireActivity);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onResume();
    }

    public interface FilterSelectListener {

        /**
         * position indexes the list the adapter was built from.
         */
        void onFilterSelected(int position, ImageFilterAdapter adapter);
    }

    /**
     * Holds no state; its only product is a new fragment with no arguments.
     */
    public static final class Factory {
        private Factory() {
        }

        public final ImageFilterFragment create() {
            return new ImageFilterFragment();
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
