package app.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ImageFilterAdapter;
import model.FilterItem;
import settings.AppSettings;
import utils.ItemClickListener;
import app.locale.LocaleHelper;

import com.garranor.curvetext.R;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StickerFragment extends Fragment {
    private RecyclerView recyclerView;
    private ImageFilterAdapter textureAdapter; // Adapter for the texture list
    public TextureListener listener;
    public static final TextureCompanion accessor = new TextureCompanion(null);


    // Listener interface to communicate texture selection to the parent activity
    public interface TextureListener {
        void onStickerSelected(int selectedTextureIndex, String item); // Accept both index and texture name
    }

    public static final class TextureCompanion {
        private TextureCompanion() {
        }

        public /* synthetic */ TextureCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

    }

    // Set listener to communicate texture selection
    public final void setTextureListener(TextureListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        // requireActivity throws once the fragment is detached. The catch keeps that from skipping
        // super.onDestroyView.
        try {
            // Reapply the saved locale, if any
            if (LocaleHelper.INSTANCE.getSavedLanguage(requireActivity()) != null){
                LocaleHelper.INSTANCE.applyLocale(requireActivity());
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroyView();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_background, container, false);
        // This try covers only setup. If loading items fails, the view is still returned, possibly
        // without an adapter or click handling.
        try {
            FragmentActivity fragmentActivity=requireActivity();
            Context context = requireContext();
            ArrayList<FilterItem> items = AppSettings.getFilterItems(context);
            // The adapter shows this list, but clicks look names up in
            // AppSettings.getFilterItems(). Positions match only while both hold the
            // same items in the same order.
            textureAdapter = new ImageFilterAdapter(fragmentActivity, items);

            // Initialize the RecyclerView
            recyclerView = view.findViewById(R.id.recyclerViewTexture);
            // Three rows scrolling horizontally.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.HORIZONTAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(textureAdapter);

            // Handle item click events
            recyclerView.addOnItemTouchListener(
                    new ItemClickListener(getActivity(), (view1, position) -> {
                        // The adapter marks the cell at AppSettings.filterIndex.
                        AppSettings.setFilterIndex(position);

                        // This runs later, on each click, outside the setup try. A position beyond
                        // getFilterItems() throws from get instead of being caught.
                        String imageName = AppSettings.getFilterItems().get(AppSettings.getFilterIndex()).getPath();

                        // A null name skips notification, but the adapter is still refreshed.
                        if (imageName != null) {
                            listener.onStickerSelected(position, imageName); // Notify listener with index and texture name
                        }

                        // Notify the adapter to update selection state
                        textureAdapter.notifyDataSetChanged();
                    })
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
