/*
 * Shows the shape list from AppSettings as a single horizontal row and passes each tapped
 * position, together with the adapter, to a ShapeSelectListener.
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

import app.adapters.ShapeAdapter;
import com.garranor.curvetext.R;
import settings.AppSettings;
import model.ShapeItem;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import utils.ItemClickListener;
import app.locale.LocaleHelper;

import java.util.ArrayList;

public final class ShapeFragment extends Fragment {
    public static final Factory factory = new Factory(null);
    private RecyclerView recyclerView;
    private ShapeAdapter adapter;
    public ShapeSelectListener listener;
    /**
     * Loaded in onCreateView; the same list object the adapter is built from.
     */
    private ArrayList<ShapeItem> items;

    public ShapeFragment() {
    }

    /**
     * Needed before the first tap; the click lambda throws NullPointerException through
     * checkNotNull when this is unset.
     */
    public final void setListener(ShapeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_image_shape, container, false);
        // A failure while loading items or building the list is printed and swallowed; the view is
        // returned either way.
        try {
            items = AppSettings.getShapeItems(requireActivity());
            adapter = new ShapeAdapter(requireActivity(), items);

            recyclerView = view.findViewById(R.id.recycler_view);
            // A span count of 1 with horizontal orientation gives one row that scrolls sideways.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.HORIZONTAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new ItemClickListener(getActivity(), (view1, position) -> {
                ShapeSelectListener shapeSelectListener = this.listener;
                Intrinsics.checkNotNull(shapeSelectListener);
                shapeSelectListener.onShapeSelected(position, adapter);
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
            // requireActivity throws when the fragment is detached; that and any applyLocale
            // failure are caught, and super.onResume runs regardless.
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

    public interface ShapeSelectListener {
        /**
         * position is the tapped item's adapter position.
         */
        void onShapeSelected(int position, ShapeAdapter adapter);
    }


    /**
     * Holds no state; the public constructor ignores its marker argument and serves the static
     * factory field.
     */
    public static final class Factory {
        private Factory() {
        }

        public final ShapeFragment create() {
            return new ShapeFragment();
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
