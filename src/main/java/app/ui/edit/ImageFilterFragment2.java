/*
 * Lists filter images from AppSettings.getFilterItems in a three-row sideways grid. Position 0
 * starts a chain: a gallery pick through pickImageLauncher, then the picked Uri stored in
 * AppSettings, then the crop screen through cropLauncher, then the cropped bitmap read back from
 * AppSettings.getCroppedImageEdit. Any other position sends the item's stored image path. Each
 * applied choice sets textureIndex, clears colorIndex and gradientIndex, calls ImageSelectListener
 * and redraws the thumbnail adapter.
 */
package app.ui.edit;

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

import com.garranor.curvetext.Activity.Activity_Crop;
import com.garranor.curvetext.R;

import app.adapters.FilterThumbAdapter;
import settings.AppSettings;
import model.FilterItem;
import utils.ItemClickListener;
import app.locale.LocaleHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ImageFilterFragment2 extends Fragment {
    private RecyclerView recyclerView;
    private FilterThumbAdapter adapter;

    /**
     * Set through setListener before any selection; the click and crop handlers throw when it is
     * null.
     */
    public ImageSelectListener listener;

    /**
     * Starts the gallery pick for position 0; its result goes to onPickResult.
     */
    private final ActivityResultLauncher<Intent> pickImageLauncher;

    /**
     * Starts the crop screen after a pick; its result goes to onCropResult.
     */
    private final ActivityResultLauncher<Intent> cropLauncher;
    public static final Companion Companion = new Companion(null);

    /**
     * registerForActivityResult must be called before the fragment is created, so both launchers
     * are registered here in the constructor rather than in onCreateView.
     */
    public ImageFilterFragment2() {
        ImageFilterFragment2 imageFilterFragment2 = this;
        ActivityResultLauncher<Intent> pickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onPickResult(imageFilterFragment2, result));
        // The message text only matters if the launcher were null, in which case it becomes part
        // of the exception.
        Intrinsics.checkNotNullExpressionValue(pickLauncher, "registerForActivityResul…         }\n            })");
        this.pickImageLauncher = pickLauncher;
        ActivityResultLauncher<Intent> cropResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onCropResult(imageFilterFragment2, result));
        Intrinsics.checkNotNullExpressionValue(cropResultLauncher, "registerForActivityResul…         }\n            })");
        this.cropLauncher = cropResultLauncher;
    }

    /**
     * onImageSelected receives a stored filter image path. onBitmapCropped receives the bitmap
     * left in AppSettings.getCroppedImageEdit() by the crop screen.
     */
    public interface ImageSelectListener {
        void onImageSelected(String str);

        void onBitmapCropped(Bitmap bitmap);
    }

    // Re-applies the saved app locale when the fragment goes away
    @Override
    public void onDestroy() {
        try {
            // Runs through the shared LocaleHelper instance; an exception from a detached fragment
            // is dropped before super.onDestroy.
            if (LocaleHelper.instance.getSavedLanguage(requireActivity()) != null) {
                FragmentActivity requireActivity = requireActivity();
                Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                LocaleHelper.instance.applyLocale(requireActivity);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        super.onDestroy();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Takes no arguments; the listener must be attached afterwards.
         */
        public static ImageFilterFragment2 newInstance() {
            return new ImageFilterFragment2();
        }
    }

    public final void setListener(ImageSelectListener imageSelectListener) {
        this.listener = imageSelectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_image_filter, viewGroup, false);
        // All setup shares one try. If getFilterItems or any later step fails, the view is
        // returned without an adapter or tap handling.
        try {
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            Context requireContext = requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
            ArrayList<FilterItem> loadFilterItems = AppSettings.getFilterItems(requireContext);
            Intrinsics.checkNotNull(loadFilterItems);
            this.adapter = new FilterThumbAdapter(requireActivity, loadFilterItems);
            View findViewById = inflate.findViewById(R.id.recycler_view);
            this.recyclerView = (RecyclerView) findViewById;
            Intrinsics.checkNotNull(findViewById);
            ((RecyclerView) findViewById).setLayoutManager(new GridLayoutManager(getActivity(), 3, 0, false));
            RecyclerView recyclerView = this.recyclerView;
            Intrinsics.checkNotNull(recyclerView);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            RecyclerView recyclerView2 = this.recyclerView;
            Intrinsics.checkNotNull(recyclerView2);
            recyclerView2.setAdapter(this.adapter);
            RecyclerView recyclerView3 = this.recyclerView;
            Intrinsics.checkNotNull(recyclerView3);
            ItemClickListener.OnItemClickListener onItemClickCallback = (view, i) -> onItemClick(ImageFilterFragment2.this, view, i);
            FragmentActivity activity = getActivity();
            recyclerView3.addOnItemTouchListener(new ItemClickListener(activity, onItemClickCallback));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    // Position 0 opens the gallery picker, the others apply a filter image
    private static final void onItemClick(ImageFilterFragment2 this$0, View view, int i) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AppSettings appSettings = AppSettings.instance;
        if (i == 0) {
            // The skip flag is set before leaving for the gallery and is cleared again in
            // onPickResult whatever the result.
            appSettings.setOpenAdSkipped(true);
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("image/*");
            this$0.pickImageLauncher.launch(intent);
            return;
        }
        // This reads the instance getFilterItems, not the context overload used to build the
        // adapter. get(i) throws when i is past the list's end, and nothing here catches it.
        ArrayList<FilterItem> filterItems = appSettings.getFilterItems();
        String imagePath = filterItems.get(i).getImagePath();
        // An item with no image path changes nothing.
        if (imagePath == null) {
            return;
        }
        // Example: tapping position 4 with path p sets textureIndex to 4, sets colorIndex and
        // gradientIndex to -1, then sends p.
        AppSettings.textureIndex = i;
        AppSettings.colorIndex = -1;
        AppSettings.gradientIndex = -1;
        ImageSelectListener imageSelectListener = this$0.listener;
        Intrinsics.checkNotNull(imageSelectListener);
        imageSelectListener.onImageSelected(imagePath);
        FilterThumbAdapter filterThumbAdapter = this$0.adapter;
        Intrinsics.checkNotNull(filterThumbAdapter);
        // Only this adapter is redrawn; the color and gradient adapters belong to
        // ColorListFragment.
        filterThumbAdapter.notifyDataSetChanged();
    }

    private static final void onPickResult(ImageFilterFragment2 this$0, ActivityResult result) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Cleared before the result check, so a cancelled pick also resets the flag.
        AppSettings.instance.setOpenAdSkipped(false);
        // -1 is Activity.RESULT_OK
        if (result.getResultCode() != -1) {
            return;
        }
        Intent data = result.getData();
        // An OK result with no Intent throws NullPointerException here, while an Intent with no
        // Uri just returns.
        Intrinsics.checkNotNull(data);
        Uri data2 = data.getData();
        if (data2 == null) {
            return;
        }
        // The crop screen gets the image through AppSettings; its Intent carries only isFromEdit
        // set to true.
        AppSettings.instance.setImageUri(data2);
        Intent intent = new Intent(this$0.requireActivity(), Activity_Crop.class);
        intent.putExtra("isFromEdit", true);
        this$0.cropLauncher.launch(intent);
    }

    private static final void onCropResult(ImageFilterFragment2 this$0, ActivityResult result) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The crop result code is not read; a non-null AppSettings.getCroppedImageEdit() is what
        // decides. textureIndex 0 marks the gallery item.
        if (AppSettings.getCroppedImageEdit() != null) {
            AppSettings.textureIndex = 0;
            AppSettings.colorIndex = -1;
            AppSettings.gradientIndex = -1;
            ImageSelectListener imageSelectListener = this$0.listener;
            Intrinsics.checkNotNull(imageSelectListener);
            Bitmap bitmap = AppSettings.getCroppedImageEdit();
            Intrinsics.checkNotNull(bitmap);
            imageSelectListener.onBitmapCropped(bitmap);
            FilterThumbAdapter filterThumbAdapter = this$0.adapter;
            Intrinsics.checkNotNull(filterThumbAdapter);
            filterThumbAdapter.notifyDataSetChanged();
        }
    }
}
