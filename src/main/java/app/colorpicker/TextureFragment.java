/*
 * Shows textures in a grid that scrolls sideways and reports the choice to a TextureListener. Cell
 * 0 starts a two-step flow: the gallery picker opens first, and a picked image is then sent to
 * Activity_Crop. A finished crop stores index 0 and passes the cropped bitmap to onImageSet. Any
 * other cell stores its position in AppSettings.textureIndex and passes that filter item's texture
 * path to onTextureSet. Both result launchers are registered in the constructor, because the
 * activity result API requires registration before the fragment is created.
 */
package app.colorpicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FilterThumbAdapter;
import app.locale.LocaleHelper;
import model.FilterItem;
import settings.AppSettings;
import utils.ItemClickListener;

import com.garranor.curvetext.Activity.Activity_Crop;
import com.garranor.curvetext.R;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TextureFragment extends Fragment {
    public static final TextureCompanion companion = new TextureCompanion((DefaultConstructorMarker) null);
    /**
     * Held per instance. It is built in onCreateView and stays null until then, or if that setup
     * fails.
     */
    private FilterThumbAdapter adapter;
    public TextureListener listener;
    /**
     * Opens the gallery. Its result goes to onPickResult.
     */
    private final ActivityResultLauncher<Intent> pickLauncher;
    private RecyclerView recyclerView;
    /**
     * Opens the crop screen. Its result goes to onCropResult.
     */
    private final ActivityResultLauncher<Intent> cropLauncher;

    public static final int getSelectedIndex() {
        // Kept in AppSettings.textureIndex (-1 = nothing selected), where the grid's adapter reads
        // its mark, so it is shared by every instance and survives view recreation.
        return AppSettings.textureIndex;
    }

    public static final void setSelectedIndex(int i) {
        AppSettings.textureIndex = i;
    }

    public TextureFragment() {
        // Each lambda captures this, so a result is handled by the fragment that registered the
        // launcher.
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPickResult(this, result));
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResul…         }\n            })");
        this.pickLauncher = registerForActivityResult;
        ActivityResultLauncher<Intent> registerForActivityResult2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onCropResult(this, result));
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult2, "registerForActivityResul…         }\n            })");
        this.cropLauncher = registerForActivityResult2;
    }

    /**
     * Only a finished crop (RESULT_OK) with a cropped bitmap counts, and the custom image always
     * takes slot 0.
     */
    private static final void onCropResult(TextureFragment this$0, ActivityResult result) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (result.getResultCode() == Activity.RESULT_OK && AppSettings.getCroppedImageEdit() != null) {
            AppSettings.textureIndex = 0;
            // The index is set before the listener is called. An unset listener throws before the
            // redraw is reached.
            TextureListener listener = this$0.listener;
            Intrinsics.checkNotNull(listener);
            Bitmap croppedBitmap = AppSettings.getCroppedImageEdit();
            Intrinsics.checkNotNull(croppedBitmap);
            listener.onImageSet(0, croppedBitmap);
            // The redraw sits in its own try, so a null adapter, as left by a failed onCreateView,
            // only logs a stack trace.
            try {
                RecyclerView.Adapter adapter = this$0.adapter;
                Intrinsics.checkNotNull(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The picking flag is cleared before the result is inspected, so it resets on cancel too.
     */
    private static final void onPickResult(TextureFragment this$0, ActivityResult result) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AppSettings.setOpenAdSkipped(false);
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            // A RESULT_OK result must carry an Intent; a missing one throws here.
            Intrinsics.checkNotNull(intent);
            Uri data = intent.getData();
            // A result with no URI ends the flow without opening the crop screen.
            if (data != null) {
                // The URI is stored only in AppSettings; the crop Intent carries nothing but the
                // isFromEdit flag.
                AppSettings.setImageUri(data);
                Intent intent2 = new Intent(this$0.requireActivity(), Activity_Crop.class);
                intent2.putExtra("isFromEdit", true);
                this$0.cropLauncher.launch(intent2);
            }
        }
    }

    private static final void onItemClick(TextureFragment this$0, View view, int position) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (position == 0) {
            // Set before the picker opens and cleared when its result arrives, so the flag covers
            // the whole time the picker is shown.
            AppSettings.setOpenAdSkipped(true);
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            this$0.pickLauncher.launch(intent);
        } else {
            // Stored before the lookup. The position must index into AppSettings.getFilterItems();
            // for example, tapping cell 4 stores 4 and reads item 4's texture path.
            AppSettings.textureIndex = position;
            String texturePath = AppSettings.getFilterItems().get(AppSettings.textureIndex).getTexturePath();
            // A null path skips the listener but still redraws, so the cell takes the mark while
            // no texture is sent.
            if (texturePath != null) {
                TextureListener listener = this$0.listener;
                Intrinsics.checkNotNull(listener);
                listener.onTextureSet(position, texturePath);
            }
            RecyclerView.Adapter adapter = this$0.adapter;
            Intrinsics.checkNotNull(adapter);
            // Throws when the adapter was never built.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Applies the saved language again if one exists. Failures are dropped so that
        // super.onDestroyView always runs.
        try {
            if (LocaleHelper.instance.getSavedLanguage(requireActivity()) != null) {
                LocaleHelper localeHelper = LocaleHelper.instance;
                FragmentActivity requireActivity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                localeHelper.applyLocale(requireActivity);
            }
        } catch (Exception e) {
            String message = e.getMessage();
        }
        super.onDestroyView();
    }

    public final void setListener(TextureListener textureListener) {
        this.listener = textureListener;
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_background, container, false);
        // Everything from loading the filters to attaching the click listener sits in one try. A
        // failure leaves the grid partly set up, and the inflated view is still returned.
        try {
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            Context context = requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            // Loads the items using a Context. onItemClick later reads them through the
            // getFilterItems overload that takes no arguments.
            ArrayList<FilterItem> loadFilters = AppSettings.getFilterItems(context);
            Intrinsics.checkNotNull(loadFilters);
            this.adapter = new FilterThumbAdapter(requireActivity, loadFilters);
            this.recyclerView = inflate.findViewById(R.id.recyclerViewTexture);
            RecyclerView recyclerView2 = this.recyclerView;
            Intrinsics.checkNotNull(recyclerView2);
            // Span count 3 with horizontal orientation gives three rows that scroll sideways.
            recyclerView2.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.HORIZONTAL, false));
            RecyclerView recyclerView3 = this.recyclerView;
            Intrinsics.checkNotNull(recyclerView3);
            recyclerView3.setItemAnimator(new DefaultItemAnimator());
            RecyclerView recyclerView4 = this.recyclerView;
            Intrinsics.checkNotNull(recyclerView4);
            recyclerView4.setAdapter(this.adapter);
            RecyclerView recyclerView5 = this.recyclerView;
            Intrinsics.checkNotNull(recyclerView5);
            recyclerView5.addOnItemTouchListener(new ItemClickListener(getActivity(), (itemView, position) -> onItemClick(this, itemView, position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    public static final class TextureCompanion {
        private TextureCompanion() {
        }

        public TextureCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final int getSelectedIndex() {
            return TextureFragment.getSelectedIndex();
        }

        public final void setSelectedIndex(int i) {
            TextureFragment.setSelectedIndex(i);
        }
    }

    public interface TextureListener {
        /**
         * Called only with index 0 and the cropped bitmap.
         */
        void onImageSet(int i, Bitmap bitmap);

        /**
         * Called with the tapped position and a texture path that is never null.
         */
        void onTextureSet(int i, String str);
    }
}
