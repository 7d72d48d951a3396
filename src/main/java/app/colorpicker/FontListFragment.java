/*
 * Shows the font list in a grid that scrolls sideways and reports the chosen font to a
 * FontListener. A tap on an unlocked font stores its position in the static selectedIndex, calls
 * onFontSelected with the shared adapter and redraws the grid. A tap on a locked font opens a
 * dialog instead. Its Unlock button hands several callbacks to RewardedAdHelper.showRewardedAd,
 * among them UnlockSuccessAction, which notifies the listener, and SelectFontAction, which selects
 * and unlocks the font. The adapter and the selected index are static, so every instance shares
 * them and they remain after the view is gone.
 */
package app.colorpicker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FontListAdapter;
import ads.RewardedAdHelper;
import app.locale.LocaleHelper;
import model.FontItem;
import settings.AppSettings;
import utils.ItemClickListener;

import com.garranor.curvetext.R;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FontListFragment extends Fragment {
    /**
     * Static so that the ad callbacks can reach it through the companion. Each onCreateView
     * replaces it; if building a new one fails, it keeps its previous value, which is null at
     * first.
     */
    private static FontListAdapter adapter;
    public static final FontListCompanion companion = new FontListCompanion((DefaultConstructorMarker) null);
    /**
     * Stays -1 until a font is chosen. It is written by taps on unlocked fonts and by
     * SelectFontAction.
     */
    private static int selectedIndex = -1;
    /**
     * Position handed to the adapter, read from the "fontClickPos" argument. It stays 0 when that
     * argument is absent.
     */
    private int clickPos;
    public FontListener listener;
    private RecyclerView recyclerView;

    public static final FontListAdapter getAdapter() {
        return adapter;
    }

    public static final int getSelectedIndex() {
        return selectedIndex;
    }

    public static final void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    private static final void onItemClick(FontListFragment this$0, View view, int position) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Reads the font list held by AppSettings.instance, which must hold at least position + 1
        // items, or this lookup throws.
        if (AppSettings.instance.getFonts().get(position).isLocked()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this$0.requireActivity(), R.style.AlertDialog);
            builder.setTitle(this$0.getString(R.string.unlock_font));
            builder.setMessage(this$0.getString(R.string.watch_font));
            // Not cancelable, so the dialog closes only through Unlock or Cancel.
            builder.setCancelable(false);
            builder.setPositiveButton(this$0.getString(R.string.unlock), (dialog, which) -> onUnlockClick(this$0, position, dialog, which));
            builder.setNegativeButton(this$0.getString(R.string.cancel), (dialog, which) -> onCancelClick(dialog, which));
            builder.create().show();
            // Returning here keeps a locked font from being selected before the ad flow runs.
            return;
        }
        // The index is stored before the listener runs, so the listener can read the new value
        // through the companion.
        companion.setSelectedIndex(position);
        FontListener listener = this$0.listener;
        Intrinsics.checkNotNull(listener);
        // Throws when setListener was never called.
        listener.onFontSelected(position, adapter);
        FontListAdapter fontListAdapter = adapter;
        if (fontListAdapter != null) {
            fontListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismisses the dialog first, then starts the rewarded ad with the activity and four
     * callbacks. These are a no-op, UnlockSuccessAction to notify the listener,
     * UnlockFailureAction to show an error toast, and SelectFontAction to select and unlock the
     * font at position. RewardedAdHelper decides which ad event runs each of them.
     */
    private static final void onUnlockClick(FontListFragment this$0, int position, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        dialog.dismiss();
        RewardedAdHelper instance = RewardedAdHelper.Companion.getInstance();
        // Throws when the helper has no instance.
        Intrinsics.checkNotNull(instance);
        FragmentActivity requireActivity = this$0.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        instance.showRewardedAd(requireActivity, NoopAction.instance, new UnlockSuccessAction(this$0, position), new UnlockFailureAction(this$0), new SelectFontAction(position));
    }

    private static final void onCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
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

    public final void setListener(FontListener fontListener) {
        this.listener = fontListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_font_list, container, false);
        try {
            // With no arguments, requireArguments throws and the catch leaves clickPos at 0.
            this.clickPos = requireArguments().getInt("fontClickPos", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If loading the fonts or building the adapter fails, the catch leaves the old static
        // adapter in place. The grid is then bound to that adapter, or to null.
        try {
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            FragmentActivity requireActivity2 = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity2, "requireActivity()");
            ArrayList<FontItem> fonts = AppSettings.getFonts(requireActivity2);
            Intrinsics.checkNotNull(fonts);
            adapter = new FontListAdapter(requireActivity, fonts, this.clickPos);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.recyclerView = inflate.findViewById(R.id.recycler_view);
        RecyclerView recyclerView2 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView2);
        // Span count 3 with horizontal orientation gives three rows that scroll sideways.
        recyclerView2.setLayoutManager(new GridLayoutManager(requireActivity(), 3, GridLayoutManager.HORIZONTAL, false));
        RecyclerView recyclerView3 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView3);
        recyclerView3.setItemAnimator(new DefaultItemAnimator());
        RecyclerView recyclerView4 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView4);
        recyclerView4.setAdapter(adapter);
        RecyclerView recyclerView5 = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView5);
        // ItemClickListener turns touches into adapter positions and calls onItemClick with this
        // fragment.
        recyclerView5.addOnItemTouchListener(new ItemClickListener(requireActivity(), (itemView, position) -> onItemClick(this, itemView, position)));
        return inflate;
    }

    public interface FontListener {
        /**
         * Receives the chosen position and the shared adapter, which may be null.
         */
        void onFontSelected(int i, FontListAdapter fontListAdapter);
    }

    public static final class FontListCompanion {
        private FontListCompanion() {
        }

        public FontListCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Like the other companion accessors, this only forwards to the static member, so all
         * callers see the same adapter.
         */
        public final FontListAdapter getAdapter() {
            return FontListFragment.getAdapter();
        }

        public final int getSelectedIndex() {
            return FontListFragment.getSelectedIndex();
        }

        public final void setSelectedIndex(int i) {
            FontListFragment.setSelectedIndex(i);
        }
    }
}
