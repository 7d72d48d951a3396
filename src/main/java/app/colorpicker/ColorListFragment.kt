/*
 * Shows a four-tab picker for flat colors, gradients, solid presets and textures or a gallery
 * image, and reports each choice to a ColorSelectionListener set by the host. Taps reach the
 * fragment through ItemClickListener touch listeners. Position 0 of each list first goes through
 * InterstitialAdHelper and then runs one of the small Function0 action classes below; any other
 * position is applied at once. Each selection path sets one of the four companion selected*Index
 * fields to a non-negative value and the other three to -1, informs the listener, and then
 * refreshes all four adapters. setListener must be called before the first tap, because every path
 * dereferences listener with !!.
 */
package app.colorpicker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ColorListAdapter
import app.adapter.GradientAdapter
import app.adapter.ImageFilterAdapter
import app.adapters.MultiColorAdapter
import app.locale.LocaleHelper
import settings.AppSettings
import utils.ItemClickListener
import ads.InterstitialAdHelper
import com.garranor.curvetext.R
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder

/**
 * Each tab shows one of four horizontal two-row grids. The header TextViews switch which grid is
 * visible, and the item touch listeners turn taps into selections.
 */
class ColorListFragment : Fragment() {

    /**
     * Holds ColorListAdapter. Its taps are handled by onMultiColorItemClick, and it is the grid
     * shown by showSolidTab.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Holds GradientAdapter. Its taps go to onSolidItemClick, and it is shown by showGradientTab.
     * It stays null if its setup block in onCreateView throws.
     */
    private var recyclerViewTextureGradient: RecyclerView? = null
    /**
     * Holds ImageFilterAdapter and is shown by showTextureTab. It stays null if building the
     * filter list fails in onCreateView.
     */
    private var recyclerViewTexture: RecyclerView? = null
    /**
     * Holds MultiColorAdapter. Its taps go to onGradientItemClick, and it is shown by
     * showMultipleTab.
     */
    private var multiColorRecyclerView: RecyclerView? = null
    /**
     * This is the only outlet for selections. Every handler and action class calls it with !!, so
     * it must be set before any tap.
     */
    private var listener: ColorSelectionListener? = null

    // Shows the interstitial ad, then opens the color picker dialog.
    private fun showInterstitialAd() {
        // The color-picker actions passed here are equivalent and the middle callback does
        // nothing. The picker therefore opens through whichever of the two paths the helper takes,
        // and no selection state changes until the dialog's OK button is pressed.
        InterstitialAdHelper.getInstance()!!.showInterstitialAd(
            requireActivity(),
            true,
            true,
            ColorPickerDialogAction(this),
            ColorPickerDialogAction.NoOpAction.instance,
            ColorPickerDialogAltAction(this)
        )
    }

    /**
     * Handles taps in the grid backed by colorAdapter. Position 0 opens the free color picker, and
     * other positions look up a preset color string in AppSettings.colors by the same position.
     */
    private fun onMultiColorItemClick(v: View, position: Int) {
        if (position == 0) {
            this.showInterstitialAd()
        } else {
            try {
                // The indices are written before the color is parsed. If parseColor throws, the
                // new selection stays recorded, but the listener is not told and the adapters are
                // not refreshed, because the catch only logs.
                selectedMultiColorIndex = position
                selectedGradientIndex = -1
                selectedSolidIndex = -1
                selectedTextureIndex = -1
                // Color.parseColor turns a string such as "#FF0000" into the ARGB int 0xFFFF0000
                // (-65536). An unrecognised string throws IllegalArgumentException, which the
                // surrounding catch absorbs.
                listener!!.onColorSelected(Color.parseColor(AppSettings.colors[position]))
                colorAdapter!!.notifyDataSetChanged()
                multiColorAdapter!!.notifyDataSetChanged()
                gradientAdapter!!.notifyDataSetChanged()
                textureAdapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles taps in the grid backed by multiColorAdapter. Each position is treated as an index
     * into AppSettings.gradientColors, and position 0 is only applied after going through the ad
     * helper.
     */
    private fun onGradientItemClick(v: View, position: Int) {


        if (position == 0) {
            // The same gradient selection is passed as both onDismiss and onAdFailed, with a no-op
            // for onAdShowed. Index 0 is applied the same way as a direct tap, whichever way the
            // ad flow ends.
            InterstitialAdHelper.getInstance()!!.showInterstitialAd(
                requireActivity(),
                isloadingAdDialogEnabled = true,
                onDismiss = MultiColorSelectAction(position, this),
                onAdShowed = MultiColorSelectAction.NoOpAltAction.instance,
                onAdFailed = MultiColorSelectAltAction(position, this)
            )

        } else {
            // Writing selectedGradientIndex also writes AppSettings.gradientIndex through the
            // companion property, so this value outlives the fragment.
            selectedMultiColorIndex = -1
            selectedGradientIndex = position
            selectedSolidIndex = -1
            selectedTextureIndex = -1
            // Tapping position 4, for example, sends AppSettings.gradientColors[4] together with
            // index 4. The array is passed on as it is and may be null.
            listener!!.onGradientSelected(
                AppSettings.gradientColors[selectedGradientIndex],
                selectedGradientIndex
            )
            multiColorAdapter!!.notifyDataSetChanged()
            colorAdapter!!.notifyDataSetChanged()
            gradientAdapter!!.notifyDataSetChanged()
            textureAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Handles taps in the grid backed by gradientAdapter. Only the position is reported; the
     * listener must resolve what that index means.
     */
    private fun onSolidItemClick(v: View, position: Int) {
        if (position == 0) {
            // As with the gradient list, position 0 runs an equivalent selection action from
            // either ad outcome, so the result is the same as tapping any other row, just delayed.
            InterstitialAdHelper.getInstance()!!.showInterstitialAd(
                requireActivity(),
                isloadingAdDialogEnabled = true,
                onDismiss = SolidSelectAction(position, this),
                onAdShowed = SolidSelectAction.NoOpSecondAction.instance,
                onAdFailed = SolidSelectAltAction(position, this)
            )

        } else {
            selectedMultiColorIndex = -1
            selectedGradientIndex = -1
            selectedSolidIndex = position
            selectedTextureIndex = -1
            // Position is passed unchanged as solidIndex. There is no range check here, so the
            // receiver gets whatever row index the touch listener produced.
            listener!!.onSolidSelected(position)
            colorAdapter!!.notifyDataSetChanged()
            multiColorAdapter!!.notifyDataSetChanged()
            gradientAdapter!!.notifyDataSetChanged()
            textureAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Handles taps in the texture grid. Position 0 launches the system image picker, and other
     * positions choose a stored filter item by position.
     */
    private fun onTextureItemClick(v: View, position: Int) {
        if (position == 0) {
            // Both non-trivial callbacks here start the same ACTION_PICK intent. The chosen image
            // is handled later by onImagePicked, not by this method.
            InterstitialAdHelper.getInstance()!!.showInterstitialAd(
                requireActivity(),
                true,
                true,
                PickImageAction(this),
                PickImageAction.NoOpThirdAction.instance,
                PickImageAltAction(this)
            )
        } else {
            selectedMultiColorIndex = -1
            selectedGradientIndex = -1
            selectedSolidIndex = -1
            // The selection is recorded even when the item has no path. In that case the listener
            // is not called, but the grids are still refreshed to show the new index.
            selectedTextureIndex = position


            // This reads the filter list through the no-argument getFilterItems, while the adapter
            // was built from getFilterItems(context). Positions line up only if both return the
            // same ordering.
            val path = AppSettings.getFilterItems()[selectedTextureIndex].path
            // A null path skips the callback instead of throwing, so onTextureSelected always
            // receives a non-null path.
            path?.let { listener!!.onTextureSelected(position, it) }
            colorAdapter!!.notifyDataSetChanged()
            multiColorAdapter!!.notifyDataSetChanged()
            gradientAdapter!!.notifyDataSetChanged()
            textureAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Receives the colors, gradients, textures and images picked in this fragment.
     */
    interface ColorSelectionListener {
        /**
         * gradientIndex is the same value that was used to look up the colors, so the receiver can
         * record which preset produced them.
         */
        fun onGradientSelected(colors: IntArray?, gradientIndex: Int)
        fun onSolidSelected(solidIndex: Int)
        fun onColorSelected(color: Int)
        fun onTextureSelected(textureIndex: Int, path: String)
        /**
         * index is always 0 when called from onImagePicked, which is the position of the
         * image-pick entry in the texture grid.
         */
        fun onImageSelected(index: Int, uri: Uri?)
    }





    /**
     * The four show*Tab methods share one pattern: make exactly one grid VISIBLE and set the rest
     * to GONE, then give the active header black text and bg_border_solid while the others get
     * textTitleColor and bg_border.
     */
    private fun showSolidTab(
        txtMultiple: TextView,
        txtSolid: TextView,
        txtGradient: TextView,
        txtTexture: TextView,
        view: View?
    ) {
        // Making Solid Tab Visible
        multiColorRecyclerView?.visibility = View.GONE
        // The safe calls let a grid whose setup threw in onCreateView be skipped instead of
        // crashing the tab switch.
        recyclerView?.visibility = View.VISIBLE
        recyclerViewTexture?.visibility = View.GONE
        recyclerViewTextureGradient?.visibility = View.GONE

        // CHANGING TEXT COLOR
        txtMultiple.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitleColor))
        // ContextCompat resolves the color resource against the current theme. requireActivity
        // throws IllegalStateException if this runs while the fragment is detached.
        txtSolid.setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))
        txtGradient.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitleColor))
        txtTexture.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitleColor))

        // CHANGING BACKGROUND BODER

        txtMultiple.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border)
        // The solid-border drawable marks the active tab; the other three headers get the plain
        // border.
        txtSolid.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border_solid)
        txtGradient.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border)
        txtTexture.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border)
    }

    /**
     * Reveals the grid backed by multiColorAdapter, whose taps are handled by onGradientItemClick.
     */
    private fun showMultipleTab(
        txtMultiple: TextView,
        txtSolid: TextView,
        txtGradient: TextView,
        txtTexture: TextView,
        view: View?
    ) {
        // MAKING MULTIPLE COLOR TAB TO VISIBLE
        multiColorRecyclerView?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        recyclerViewTexture?.visibility = View.GONE
        recyclerViewTextureGradient?.visibility = View.GONE

        // CHANGING TEXT COLOR
        txtMultiple.setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))
        txtSolid.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitleColor))
        txtGradient.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitleColor))
        txtTexture.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitleColor))

        // CHANGING TEXT BACKGROUND BODER
        txtMultiple.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border_solid)
        txtSolid.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border)
        txtGradient.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border)
        txtTexture.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border)
    }

    /**
     * Reveals the grid backed by gradientAdapter, whose taps are handled by onSolidItemClick.
     */
    private fun showGradientTab(
        txtMultiple: TextView,
        txtSolid: TextView,
        txtGradient: TextView,
        txtTexture: TextView,
        view: View?
    ) {
        // MAKING GRADIENT COLOR TAB TO VISIBLE
        multiColorRecyclerView?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        recyclerViewTexture?.visibility = View.GONE
        recyclerViewTextureGradient?.visibility = View.VISIBLE

        // CHANGING TEXT COLOR
        txtMultiple.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitleColor))
        txtSolid.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitleColor))
        txtGradient.setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))
        txtTexture.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitleColor))

        // changing BACKGROUND OF BODER
        txtMultiple.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border)
        txtSolid.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border)
        txtGradient.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border_solid)
        txtTexture.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border)
    }

    /**
     * Reveals the texture grid, where position 0 starts the image picker and the other positions
     * choose stored filter items.
     */
    private fun showTextureTab(
        txtMultiple: TextView,
        txtSolid: TextView,
        txtGradient: TextView,
        txtTexture: TextView,
        view: View?
    ) {
        // MAKING TEXTURE TAB TO VISIBLE
        multiColorRecyclerView?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        recyclerViewTexture?.visibility = View.VISIBLE
        recyclerViewTextureGradient?.visibility = View.GONE

        // changing TEXT COLOR
        txtMultiple.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitleColor))
        txtSolid.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitleColor))
        txtGradient.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textTitleColor))
        txtTexture.setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))

        // changing BG BORDER
        txtMultiple.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border)
        txtSolid.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border)
        txtGradient.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border)
        txtTexture.background = ContextCompat.getDrawable(requireActivity(), R.drawable.bg_border_solid)
    }

    /**
     * Receives the result of the ACTION_PICK intent launched by the PickImage actions through
     * imagePickLauncher.
     */
    private fun onImagePicked(result: ActivityResult) {
        // This is cleared before the result code is checked, so a cancelled pick also resets the
        // flag set by pickImage.
        AppSettings.openAdSkipped = false
        if (result.resultCode == Activity.RESULT_OK) {

            // With RESULT_OK the Intent is dereferenced with !!. A null Uri inside it ends the
            // method without changing any selection.
            val uri = result.data!!.data
            if (uri != null) {
                selectedMultiColorIndex = -1
                selectedGradientIndex = -1
                selectedSolidIndex = -1
                // The picked image is reported under texture index 0, the slot of the picker entry
                // itself, rather than under a stored filter position.
                selectedTextureIndex = 0
                listener!!.onImageSelected(selectedTextureIndex, uri)


                // Unlike the other image-pick steps, the adapter refresh is guarded. If an adapter
                // was never created, the listener has still been informed.
                try {
                    colorAdapter!!.notifyDataSetChanged()
                    multiColorAdapter!!.notifyDataSetChanged()
                    gradientAdapter!!.notifyDataSetChanged()
                    textureAdapter!!.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Registration happens in a property initializer, so it runs while the fragment is being
     * constructed, before it reaches STARTED, as the Activity Result API requires. The PickImage
     * actions reach it through their owner reference.
     */
    private val imagePickLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { this.onImagePicked(it) }

    // Lets LocaleHelper clean up for the hosting activity when it holds state for it.
    override fun onDestroyView() {

        // Any exception, including requireActivity failing on a detached fragment, is caught so
        // that super.onDestroyView still runs.
        try {
            // The locale is reapplied to the activity only when a language has been saved;
            // otherwise the activity's configuration is left as it is.
            if (LocaleHelper.getSavedLanguage(requireActivity()) != null) {
                LocaleHelper.applyLocale(requireActivity())
            }
        } catch (ex: Exception) {
            val message: String? = ex.message
        }
        // The superclass call comes last, after the locale step, and is reached on every path
        // because the try block catches Exception.
        super.onDestroyView()
    }

    /**
     * Passing null is allowed, but any later selection path will then throw at listener!!, or
     * silently stop in the paths that swallow exceptions.
     */
    fun setListener(listener: ColorSelectionListener?) {
        this.listener = listener
    }

    /**
     * Each call creates new adapters and stores them in the companion, replacing those from any
     * earlier view. Every instance shares whichever adapters were created last.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_color_list_n, container, false)
        // The two basic grids are built outside any try block, so a failure here ends view
        // creation. The gradient and texture grids below are guarded individually.
        multiColorAdapter =
            MultiColorAdapter(requireActivity())
        colorAdapter = ColorListAdapter(requireActivity())
        multiColorRecyclerView = view.findViewById<RecyclerView>(R.id.rcvMultiColor)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // A horizontal GridLayoutManager with spanCount 2 fills two rows and scrolls sideways, so
        // items 0 and 1 form the first column.
        recyclerView!!.layoutManager = GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false)
        multiColorRecyclerView!!.layoutManager = GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false)
        multiColorRecyclerView!!.setItemAnimator(DefaultItemAnimator())
        recyclerView!!.setItemAnimator(DefaultItemAnimator())
        recyclerView!!.adapter = colorAdapter
        multiColorRecyclerView!!.adapter = multiColorAdapter
        // ItemClickListener reports the adapter position of the touched item, and each grid's
        // position is handed directly to its handler.
        recyclerView!!.addOnItemTouchListener(ItemClickListener(activity) { v, position ->
            onMultiColorItemClick(v, position)
        })

        // Taps in the multi-color grid are routed to the gradient handler, which indexes
        // AppSettings.gradientColors with the tapped position.
        multiColorRecyclerView!!.addOnItemTouchListener(ItemClickListener(activity) { v, position ->
            onGradientItemClick(v, position)
        })
        // If this block throws, gradientAdapter and possibly recyclerViewTextureGradient stay
        // null. The tab switch tolerates that through safe calls, but the selection paths that use
        // gradientAdapter!! do not.
        try {
            gradientAdapter = GradientAdapter()
            recyclerViewTextureGradient =
                view.findViewById<RecyclerView>(R.id.recyclerViewTextureGradient)
            recyclerViewTextureGradient!!.layoutManager = GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false)
            recyclerViewTextureGradient!!.setItemAnimator(DefaultItemAnimator())
            recyclerViewTextureGradient!!.adapter = gradientAdapter
            recyclerViewTextureGradient!!
                .addOnItemTouchListener(
                    ItemClickListener(activity) { v, position ->
                        onSolidItemClick(v, position)
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // The !! on the context-based filter list turns a null list into a
            // NullPointerException, which the surrounding catch logs, leaving textureAdapter
            // unset.
            textureAdapter = ImageFilterAdapter(
                requireActivity(),
                this.requireContext().let { context -> AppSettings.getFilterItems(context) }!!
            )
            recyclerViewTexture = view.findViewById<RecyclerView>(R.id.recyclerViewTexture)
            recyclerViewTexture!!.layoutManager = GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false)
            recyclerViewTexture!!.setItemAnimator(DefaultItemAnimator())
            recyclerViewTexture!!.adapter = textureAdapter
            recyclerViewTexture!!.addOnItemTouchListener(
                ItemClickListener(activity) { v, position ->
                    onTextureItemClick(v, position)
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // ASSIGNING IDS TO ALL SOLID, MULTIPLE, GRADIENT, TEXTURE
        val txtSolid = view.findViewById<TextView>(R.id.txtSolid)
        // These four headers act as tabs. Each click listener passes all four to one show method,
        // so the styling of every header is reset together.
        val txtMultiple = view.findViewById<TextView>(R.id.txtMultiple)
        val txtGradient = view.findViewById<TextView>(R.id.txtGradient)
        val txtTexture = view.findViewById<TextView>(R.id.txtTexture)


        // USING SETONCLICKLISTENER TO IMPLEMENT THE ACTION
        txtSolid.setOnClickListener { view: View? ->
            showSolidTab(
                txtMultiple,
                txtSolid,
                txtGradient,
                txtTexture,
                view
            )
        }
        // The lambda's view parameter is the tapped header, not the inflated layout root with the
        // same name.
        txtMultiple.setOnClickListener { view: View? ->
            showMultipleTab(
                txtMultiple,
                txtSolid,
                txtGradient,
                txtTexture,
                view
            )
        }
        txtGradient.setOnClickListener { view: View? ->
            showGradientTab(
                txtMultiple,
                txtSolid,
                txtGradient,
                txtTexture,
                view
            )
        }
        txtTexture.setOnClickListener { view: View? ->
            showTextureTab(
                txtMultiple,
                txtSolid,
                txtGradient,
                txtTexture,
                view
            )
        }

        // No tab is activated here, so which grid shows first depends on the visibility set in the
        // layout file.
        return view
    }

    companion object {
        /**
         * Shared across instances so that the nested action classes and every handler can refresh
         * the grids without holding the views. The setters are private, so only onCreateView
         * assigns them.
         */
        var colorAdapter: ColorListAdapter? = null
            private set
        var multiColorAdapter: MultiColorAdapter? = null
            private set
        var gradientAdapter: GradientAdapter? = null
            private set
        var textureAdapter: ImageFilterAdapter? = null
            private set

        /**
         * Index 0 here means the free color chosen in the picker dialog, stored in
         * AppSettings.selectedColor. Other values are positions in AppSettings.colors.
         */
        var selectedMultiColorIndex = -1
        // The multi-colour list's adapter marks the row at AppSettings.gradientIndex.
        var selectedGradientIndex: Int
            get() = AppSettings.gradientIndex
            set(value) { AppSettings.gradientIndex = value }
        /**
         * Holds the tapped position from the grid routed to onSolidItemClick, or -1 when another
         * category is active.
         */
        var selectedSolidIndex = -1
        /**
         * Index 0 means a gallery image from onImagePicked. Other values are positions in the
         * filter list whose paths were sent to onTextureSelected.
         */
        var selectedTextureIndex = -1
    }

    /**
     * Opens the color picker dialog when the ad helper invokes it. Only the OK button changes
     * state; color changes while dragging and the Cancel button are ignored.
     */
    private class ColorPickerDialogAction(private val owner: ColorListFragment) : Function0<Unit> {
        override fun invoke() {
            this.showColorPicker()
        }

        private fun showColorPicker() {
            // The dialog starts at white and uses the FLOWER wheel with density 12. It needs the
            // owner fragment to still be attached, because requireActivity is called for every
            // button label.
            ColorPickerDialogBuilder.with(owner.activity)
                .setTitle(owner.requireActivity().resources.getString(R.string.choose))
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorChangedListener { selectedColor -> ignoreColorChange(selectedColor) }
                .setPositiveButton(
                    owner.requireActivity().resources.getString(R.string.ok)
                ) { dialog, selectedColor, allColors ->
                    this.onColorConfirmed(dialog, selectedColor, allColors)
                }
                .setNegativeButton(
                    owner.requireActivity().resources.getString(R.string.cancel)
                ) { dialog, pressedPosition ->
                    this.onColorCancelled(dialog, pressedPosition)
                }
                .build()
                .show()
        }

        private fun ignoreColorChange(selectedColor: Int) {}

        /**
         * Stores the chosen color in AppSettings first, then reports that stored value. For
         * example, confirming pure red saves -65536 and sends -65536 to onColorSelected.
         */
        private fun onColorConfirmed(dialog: DialogInterface, selectedColor: Int, allColors: Array<Int>?) {
            try {
                AppSettings.selectedColor = selectedColor
                // 0 refers to the picker entry at position 0 of the grid handled by
                // onMultiColorItemClick, so that entry is the one recorded as selected.
                selectedMultiColorIndex = 0
                selectedGradientIndex = -1
                selectedSolidIndex = -1
                selectedTextureIndex = -1
                // A null listener or adapter makes this throw, and the empty catch hides it.
                // AppSettings.selectedColor and the indices have already been updated by then.
                owner.listener!!.onColorSelected(AppSettings.selectedColor)
                colorAdapter!!.notifyDataSetChanged()
                multiColorAdapter!!.notifyDataSetChanged()
                gradientAdapter!!.notifyDataSetChanged()
                textureAdapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
            }
        }

        private fun onColorCancelled(dialog: DialogInterface, pressedPosition: Int) {}
        /**
         * Has a private constructor and one shared instance. It is passed as the middle ad
         * callback so that nothing happens at that point.
         */
        class NoOpAction private constructor() : Function0<Unit> {
            override fun invoke() {
                this.doNothing()
            }

            private fun doNothing() {}
            companion object {
                val instance = NoOpAction()
            }
        }
    }

    /**
     * Behaves the same as ColorPickerDialogAction, so the picker opens and confirms the same way
     * whichever ad callback the helper invokes.
     */
    private class ColorPickerDialogAltAction(private val owner: ColorListFragment) : Function0<Unit> {
        override fun invoke() {
            this.showColorPicker()
        }

        private fun showColorPicker() {
            ColorPickerDialogBuilder.with(owner.activity)
                .setTitle(owner.requireActivity().resources.getString(R.string.choose))
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorChangedListener { selectedColor -> ignoreColorChange(selectedColor) }
                .setPositiveButton(
                    owner.requireActivity().resources.getString(R.string.ok)
                ) { dialog, selectedColor, allColors ->
                    this.onColorConfirmed(dialog, selectedColor, allColors)
                }
                .setNegativeButton(
                    owner.requireActivity().resources.getString(R.string.cancel)
                ) { dialog, pressedPosition ->
                    this.onColorCancelled(dialog, pressedPosition)
                }
                .build()
                .show()
        }

        private fun ignoreColorChange(selectedColor: Int) {}

        private fun onColorConfirmed(dialog: DialogInterface, selectedColor: Int, allColors: Array<Int>?) {
            try {
                AppSettings.selectedColor = selectedColor
                selectedMultiColorIndex = 0
                selectedGradientIndex = -1
                selectedSolidIndex = -1
                selectedTextureIndex = -1
                owner.listener!!.onColorSelected(AppSettings.selectedColor)
                colorAdapter!!.notifyDataSetChanged()
                multiColorAdapter!!.notifyDataSetChanged()
                gradientAdapter!!.notifyDataSetChanged()
                textureAdapter!!.notifyDataSetChanged()
            } catch (ex: Exception) {
            }
        }

        private fun onColorCancelled(dialog: DialogInterface, pressedPosition: Int) {}
    }

    /**
     * Applies the gradient at the fixed index captured when the tap happened. In practice the
     * index is 0, because only position 0 goes through the ad helper.
     */
    private class MultiColorSelectAction(
        private val index: Int,
        private val owner: ColorListFragment
    ) : Function0<Unit> {
        override fun invoke() {
            this.applyMultiColor()
        }

        /**
         * Follows the same sequence as the direct branch of onGradientItemClick: clear the other
         * categories, record the index through AppSettings.gradientIndex, notify the listener,
         * then refresh all four grids.
         */
        private fun applyMultiColor() {
            selectedMultiColorIndex = -1
            selectedGradientIndex = index
            selectedSolidIndex = -1
            selectedTextureIndex = -1
            owner.listener!!.onGradientSelected(
                AppSettings.gradientColors[selectedGradientIndex],
                selectedGradientIndex
            )
            multiColorAdapter!!.notifyDataSetChanged()
            colorAdapter!!.notifyDataSetChanged()
            gradientAdapter!!.notifyDataSetChanged()
            textureAdapter!!.notifyDataSetChanged()
        }

        /**
         * This no-op singleton is passed as onAdShowed, so showing the ad changes no selection.
         */
        class NoOpAltAction private constructor() : Function0<Unit> {
            override fun invoke() {
                this.doNothing()
            }

            private fun doNothing() {}
            companion object {
                val instance = NoOpAltAction()
            }
        }
    }

    /**
     * Passed as onAdFailed and does the same as MultiColorSelectAction, so the gradient at index
     * is applied even when the ad does not show.
     */
    private class MultiColorSelectAltAction(
        private val index: Int,
        private val owner: ColorListFragment
    ) : Function0<Unit> {
        override fun invoke() {
            this.applyMultiColor()
        }

        private fun applyMultiColor() {
            selectedMultiColorIndex = -1
            selectedGradientIndex = index
            selectedSolidIndex = -1
            selectedTextureIndex = -1
            owner.listener!!.onGradientSelected(
                AppSettings.gradientColors[selectedGradientIndex],
                selectedGradientIndex
            )
            multiColorAdapter!!.notifyDataSetChanged()
            colorAdapter!!.notifyDataSetChanged()
            gradientAdapter!!.notifyDataSetChanged()
            textureAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Applies the captured solid index after the ad flow ends. Any exception thrown here is not
     * caught, unlike in the color-picker actions.
     */
    private class SolidSelectAction(
        private val index: Int,
        private val owner: ColorListFragment
    ) : Function0<Unit> {
        override fun invoke() {
            this.applySolid()
        }

        private fun applySolid() {
            selectedMultiColorIndex = -1
            selectedGradientIndex = -1
            selectedSolidIndex = index
            selectedTextureIndex = -1
            owner.listener!!.onSolidSelected(index)
            colorAdapter!!.notifyDataSetChanged()
            multiColorAdapter!!.notifyDataSetChanged()
            gradientAdapter!!.notifyDataSetChanged()
            textureAdapter!!.notifyDataSetChanged()
        }

        /**
         * A shared do-nothing callback for the middle ad slot of the solid-selection flow.
         */
        class NoOpSecondAction private constructor() : Function0<Unit> {
            override fun invoke() {
                this.doNothing()
            }

            private fun doNothing() {}
            companion object {
                val instance = NoOpSecondAction()
            }
        }
    }

    /**
     * Passed as onAdFailed. It repeats SolidSelectAction so that index 0 is still selected when no
     * ad is shown.
     */
    private class SolidSelectAltAction(
        private val index: Int,
        private val owner: ColorListFragment
    ) : Function0<Unit> {
        override fun invoke() {
            this.applySolid()
        }

        private fun applySolid() {
            selectedMultiColorIndex = -1
            selectedGradientIndex = -1
            selectedSolidIndex = index
            selectedTextureIndex = -1
            owner.listener!!.onSolidSelected(index)
            colorAdapter!!.notifyDataSetChanged()
            multiColorAdapter!!.notifyDataSetChanged()
            gradientAdapter!!.notifyDataSetChanged()
            textureAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Starts the gallery pick after the ad flow. The result returns asynchronously to
     * onImagePicked through the owner's launcher.
     */
    private class PickImageAction(private val owner: ColorListFragment) : Function0<Unit> {
        override fun invoke() {
            this.pickImage()
        }

        private fun pickImage() {
            // Marks that an image pick is in progress until the result arrives
            AppSettings.openAdSkipped = true
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            owner.imagePickLauncher.launch(intent)
        }

        /**
         * A do-nothing singleton for the middle ad slot of the image-pick flow.
         */
        class NoOpThirdAction private constructor() : Function0<Unit> {
            override fun invoke() {
                this.doNothing()
            }

            private fun doNothing() {}
            companion object {
                val instance = NoOpThirdAction()
            }
        }
    }

    private class PickImageAltAction(private val owner: ColorListFragment) : Function0<Unit> {
        override fun invoke() {
            this.pickImage()
        }

        private fun pickImage() {
            // The flag is set before launching so that it covers the time spent in the picker;
            // onImagePicked clears it whatever the result.
            AppSettings.openAdSkipped = true
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            owner.imagePickLauncher.launch(intent)
        }
    }
}
