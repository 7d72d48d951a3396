/*
 * Runs the editing screen where text and image stickers are laid over a background, styled through
 * tool fragments, reordered, locked or hidden in a layer list, and saved as a PNG before the share
 * screen opens. Three structures must stay parallel: the models in
 * Activity_Dashboard.Companion.stickers, the views in stickerViews, and the child order of
 * bind.stickerView, so one index names the same sticker in all three. Tapping a sticker runs
 * onStickerTouch, which sets selectedSticker and stickerIndex and pushes the stored style into the
 * fragments' static fields. Every fragment callback then changes that view and writes the same
 * change into the model at stickerIndex. The currentTool string decides whether a tool loader
 * replaces the fragment in its container or only refreshes the one already shown.
 */
package com.garranor.curvetext.customstickerview.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garranor.curvetext.Activity.Activity_Dashboard
import com.garranor.curvetext.Activity.Activity_Share
import com.garranor.curvetext.Activity_AddMoreText
import com.garranor.curvetext.R
import com.garranor.curvetext.customstickerview.mystickerview.utils.FitLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.woxthebox.draglistview.DragListView
import app.adapter.BackgroundAdapter
import app.adapter.ChangeDragItem
import app.adapter.ChangeListAdapter
import app.adapter.FontListAdapter
import ads.InterstitialAdHelper
import settings.AppSettings
import dialogs.LoadingDialog
import app.locale.LocaleHelper
import helpers.ThemeHelper
import app.databinding.EditBinding
import app.colorpicker.ColorListFragment
import app.colorpicker.FlipImageFragment
import app.colorpicker.FontColorFragment
import app.colorpicker.FontListFragment
import app.colorpicker.GlowFragment
import app.colorpicker.GlowFragment2
import app.colorpicker.HueFragment
import app.colorpicker.Image3DFragment
import app.colorpicker.OpacityFragment
import app.colorpicker.OpacityFragment2
import app.colorpicker.TextureFragment
import app.colorpicker.StickerFragment
import app.colorpicker.DecorationFragment
import app.colorpicker.ThreeDFragment
import graphics.ColorHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.ItemClickListener
import models.BackgroundItem
import models.ChangeItem
import org.json.JSONException
import app.sticker.StickerModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.roundToInt

/**
 * Each tool fragment reports the user's choice through one of these listener interfaces. Most
 * callbacks follow one pattern: change the selected FitLayout at once, then mirror the value into
 * the model at stickerIndex, so the next onStickerTouch can restore the fragment's selection from
 * the model. Callbacks that dereference selectedSticker with !! assume a sticker was touched
 * before the fragment was used.
 */
class EditActivity : AppCompatActivity(), FontListFragment.FontListener,
    GlowFragment2.GlowListener, StickerFragment.TextureListener, DecorationFragment.TextureListener,
    FontColorFragment.FontColorListener, TextureFragment.TextureListener,
    OpacityFragment.OpacityListener, FlipImageFragment.FlipImageListener,
    Image3DFragment.PositionListener, HueFragment.HueListener,
    OpacityFragment2.OpacityListener, ThreeDFragment.PositionListener,
    GlowFragment.GlowListener, ColorListFragment.ColorSelectionListener {
    /**
     * The sticker view being styled. onStickerTouch and the layer list callbacks set it, and
     * hideEditor clears it to null, so after hideEditor the fragment callbacks that use `?.` do
     * nothing to any view.
     */
    private var selectedSticker: FitLayout? = null
    private val TAG = "EditActivity"
    /**
     * Position of the selected sticker in stickerViews, also used to index the model list. It
     * stays null until the first onStickerTouch, and hideEditor does not reset it, so it keeps
     * naming the last touched sticker even after the selection is cleared.
     */
    private var stickerIndex: Int? = null
    /**
     * Passed to hideEditor when the canvas is touched. setAutoHide(true) runs when the background
     * fails to load, and hideEditor puts it back to false, so it is true for at most one
     * hideEditor call.
     */
    private var autoHide: Boolean? = false
    /**
     * Assigned in setupStickerListeners. The layer list's select callback calls onStickerTouch
     * through it, which is only reached on a row click, after onCreate has finished assigning it.
     */
    lateinit var stickerListener: FitLayout.StickerListener
    /**
     * Items of the text tool row. Each item's selected flag marks the highlighted tool, and
     * onStickerTouch reopens the panel of whichever item is flagged.
     */
    private var textToolItems: ArrayList<BackgroundItem>? = ArrayList()
    private var textToolAdapter: BackgroundAdapter? = null
    /**
     * Items of the image tool row, rebuilt by setupImageTools. The selected flag works as for the
     * text tools.
     */
    private var imageToolItems: ArrayList<BackgroundItem>? = ArrayList()
    private var imageToolAdapter: BackgroundAdapter? = null
    /**
     * Items of the main tool row: backgrounds, stickers, decorations, add text and add photo, in
     * that order.
     */
    private var mainToolItems: ArrayList<BackgroundItem>? = ArrayList()
    private var mainToolAdapter: BackgroundAdapter? = null
    /**
     * Sticker views in the same order as the model list. Views are appended as stickers are added,
     * and hiding or deleting only changes visibility, so entries are never removed and indices
     * stay stable.
     */
    private var stickerViews = ArrayList<FitLayout>()
    lateinit var bind: EditBinding
    /**
     * Activity_AddMoreText hands back its text through AppSettings.currentText rather than the
     * result intent. A sticker is only created when that activity finishes with result code 3030.
     */
    private val addTextLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (AppSettings.currentText.toString() != "" && result.resultCode == 3030) {
            val text = AppSettings.currentText
            // A new text sticker gets fixed starting values: 395 by 363 at x 314, y 304, white
            // text. setPosition receives the list size plus one before the add, so with 2 stickers
            // already present the new one gets 3 and lands at index 2.
            val editEngine = StickerModel().apply {
                setPosition(Activity_Dashboard.Companion.stickers.size + 1)
                itemType = "TEXT"
                mainText = text!!
                itemWidth = 395
                itemHeight = 363
                itemPositionX = 314.0f
                itemPositionY = 304.0f
                textColor = Color.WHITE
                textFontName = "aaaa.ttf"
            }

            // The model is appended before addSticker so that the view addSticker creates ends up
            // at the same index in stickerViews.
            Activity_Dashboard.Companion.stickers.add(editEngine)
            addSticker(editEngine, true)
        }
    }

    /**
     * AppSettings.openAdSkipped is set true just before the picker launches and is cleared here on
     * any result, so the flag is raised only while the picker is open.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        AppSettings.openAdSkipped = false
        // A cancelled pick returns another result code and creates nothing. With RESULT_OK the
        // code expects both the intent and its data URI to be present.
        if (result.resultCode == RESULT_OK) {
            val data: Intent = result.data!!
            val editEngine = StickerModel().apply {
                setPosition(Activity_Dashboard.Companion.stickers.size + 1)
                itemType = "IMAGE"
                // the selected image URI as string
                mainText = data.data!!.toString()
                itemWidth = 395
                itemHeight = 363
                itemPositionX = 314.0f
                itemPositionY = 304.0f
                // Image stickers record the canvas size at creation time in originalWidth and
                // originalHeight; text stickers leave these unset.
                originalWidth = Activity_Dashboard.Companion.canvasWidth
                originalHeight = Activity_Dashboard.Companion.canvasHeight
                // Image stickers carry a transparent text colour, since only the tint and opacity
                // tools apply to them.
                textColor = Color.TRANSPARENT
            }

            Activity_Dashboard.Companion.stickers.add(editEngine)
            addSticker(editEngine, true)
        }
    }

    lateinit var adapter: ChangeListAdapter
    private var currentTool: String = ""  // e.g., "Background", "Decoration", "Stickers"

    /**
     * Snapshot rows for the layer list, rebuilt each time it opens. The adapter was built with
     * this same list instance, and each row's Long is the sticker's index in stickerViews at
     * snapshot time.
     */
    private var stickerSnapshots = ArrayList<Pair<Long, ChangeItem?>>()

    /**
     * Stroke callback from the text stroke tool. It switches the outline on and sets its colour
     * and size on the text view, then mirrors the three values into the model when an index is
     * known. The view is updated even when stickerIndex is null, and selectedSticker must be a
     * text sticker with a textView.
     */
    override fun onGlowChanged(color: Int, size: Int) {

        selectedSticker!!.textView!!.setStroke(true)
        selectedSticker!!.textView!!.setOutlineColor(color)
        selectedSticker!!.textView!!.setOutlineSize(size)
        if (!(stickerIndex == null)) {
            Activity_Dashboard.Companion.stickers[stickerIndex!!]?.isStroke = true
            Activity_Dashboard.Companion.stickers[stickerIndex!!]?.textOutlineColor = color
            Activity_Dashboard.Companion.stickers[stickerIndex!!]?.textOutlineSize = size
        }

        selectedSticker!!.invalidate()
    }

    /**
     * Background colour callback. Besides the colour, it stores the list position in
     * positionTextBgColor, which onStickerTouch hands back through
     * FontColorFragment.setSelectedIndex so the same swatch shows as selected.
     */
    override fun onColorSelected(selectedColor: Int, selectedIndex: Int) {
        selectedSticker!!.setBgColor(selectedColor)

        if (!(stickerIndex == null)) {
            Activity_Dashboard.Companion.stickers[stickerIndex!!]?.positionTextBgColor = selectedIndex
            Activity_Dashboard.Companion.stickers[stickerIndex!!]?.textBgColor = selectedColor
        }
    }

    /**
     * Adds a sticker chosen from the sticker panel as a new IMAGE sticker, using the same size,
     * position and canvas size defaults as a picked photo. The model is appended before addSticker
     * so the new view gets the matching index.
     */
    override fun onStickerSelected(lastProg: Int, mPath: String) {

        val editEngine = StickerModel()

        editEngine.itemType = "IMAGE"
        editEngine.mainText = mPath
        editEngine.itemWidth = 395
        editEngine.itemHeight = 363
        editEngine.itemPositionX = 314.0f
        editEngine.itemPositionY = 304.0f
        editEngine.originalWidth = Activity_Dashboard.Companion.canvasWidth
        editEngine.originalHeight = Activity_Dashboard.Companion.canvasHeight
        editEngine.textColor = Color.TRANSPARENT

        Activity_Dashboard.Companion.stickers.add(editEngine)

        addSticker(editEngine, true)

    }

    /**
     * Same flow as onStickerSelected, with the decoration's image path as the sticker source.
     */
    override fun onDecorationSelected(lastProg: Int, lastImage: String) {

        val editEngine = StickerModel()

        editEngine.itemType = "IMAGE"
        editEngine.mainText = lastImage
        editEngine.itemWidth = 395
        editEngine.itemHeight = 363
        editEngine.itemPositionX = 314.0f
        editEngine.itemPositionY = 304.0f
        editEngine.originalWidth = Activity_Dashboard.Companion.canvasWidth
        editEngine.originalHeight = Activity_Dashboard.Companion.canvasHeight
        editEngine.textColor = Color.TRANSPARENT

        Activity_Dashboard.Companion.stickers.add(editEngine)

        addSticker(editEngine, true)

    }


    /**
     * Text opacity callback. Both the model and the view change only when stickerIndex is set, and
     * onStickerTouch later feeds textOpacity back into OpacityFragment2.accessor.opacity.
     */
    override fun onOpacityChanged(progress: Int) {
        if (!(stickerIndex == null)) {
            Activity_Dashboard.Companion.stickers[stickerIndex!!]!!.textOpacity = progress
            selectedSticker!!.setTextAlpha(progress)
        }
    }

    override fun onGradientSelected(intArray: IntArray?, seekBarProg: Int) {
        // Progress 0 means three random colours. Any other value applies the colours passed in.
        // The stored position comes from ColorListFragment.selectedGradientIndex, not from this
        // argument.
        if (seekBarProg == 0) {
            if (selectedSticker != null) {
                // A fresh set of three random colours is drawn on every call, so choosing progress
                // 0 twice gives two different results; only the position index is kept in the
                // model, not the colours.
                selectedSticker!!.setMulticolor(
                    intArrayOf(
                        AppSettings.randomColor(),
                        AppSettings.randomColor(),
                        AppSettings.randomColor()
                    ).toCollection(ArrayList())
                )
            }
        } else {
            // Any non-zero progress needs intArray to be non-null, because of the !! conversion.
            selectedSticker?.setMulticolor(intArray!!.toCollection(ArrayList()))
        }

        if (!(stickerIndex == null)) {
            val editEngine1 = Activity_Dashboard.Companion.stickers[stickerIndex!!]!!
            // Multicolour becomes the single active colour style. Plain colour, gradient and
            // texture flags are cleared so onStickerTouch restores only this one.
            editEngine1.isSingleColor = false
            editEngine1.isMultiColor = true
            editEngine1.isTexture = false
            editEngine1.isGradient = false
            editEngine1.multiPos = ColorListFragment.selectedGradientIndex
            // A multicolour text with no shadow yet gets a default shadow: intensity 10, black, no
            // offset. This default is written to both the model and the view.
            if (editEngine1.textShadowProgress == 0) {
                editEngine1.isShadow = true
                editEngine1.textShadowProgress = 10
                editEngine1.textShadowColor = Color.BLACK
                selectedSticker!!.setTextShadowColor(Color.BLACK)
                selectedSticker!!.setTextShadowProg(10)
                selectedSticker!!.setLeftRightShadow(0)
                selectedSticker!!.setTopBottomShadow(0)
            }
        }
    }

    /**
     * Gradient callback. progress indexes AppSettings.gradientColors: for example progress 3 turns
     * gradientColors[3] into a bitmap with createGradientBitmap and sets it as the text fill.
     * Progress 0 removes the gradient instead, but the model still gets isGradient true with
     * gradientPos 0, so onStickerTouch will mark item 0 as selected.
     */
    override fun onSolidSelected(progress: Int) {
        if (progress == 0) {
            selectedSticker!!.clearGradient()
        } else if (selectedSticker != null) {
            val gradientColors = AppSettings.gradientColors[progress]
            selectedSticker!!.setGradientBitmap(selectedSticker!!.createGradientBitmap(gradientColors))
        }

        if (!(stickerIndex == null)) {
            // The four colour style flags are written together so exactly one stays true, which
            // onStickerTouch relies on when restoring panel selections.
            val editEngine1 = Activity_Dashboard.Companion.stickers[stickerIndex!!]!!
            editEngine1.gradientPos = progress
            editEngine1.isSingleColor = false
            editEngine1.isMultiColor = false
            editEngine1.isTexture = false
            editEngine1.isGradient = true
        }
    }

    /**
     * Single colour callback. The stored position comes from
     * ColorListFragment.selectedMultiColorIndex, not from an argument, and onStickerTouch copies
     * it back into that same field when the sticker is touched again.
     */
    override fun onColorSelected(color: Int) {
        selectedSticker?.setTextColor(color)

        if (!(stickerIndex == null)) {
            val editEngine1 = Activity_Dashboard.Companion.stickers[stickerIndex!!]!!
            editEngine1.positionSingleColor = ColorListFragment.selectedMultiColorIndex
            editEngine1.textColor = color
            editEngine1.isSingleColor = true
            editEngine1.isMultiColor = false
            editEngine1.isTexture = false
            editEngine1.isGradient = false
        }
    }

    /**
     * Shadow callback from GlowFragment2. Intensity is rounded with roundToInt for both the model
     * and the view, so 7.5 becomes 8 in each. The selected swatch index goes into textShadowPos,
     * which onStickerTouch passes to GlowFragment2.setSelectedIndex.
     */
    override fun onGlowChanged(selectedIndex: Int, ShadowColor: Int, ShadowIntens: Float, LeftRight: Float, TopBottom: Float) {
        try {
            if (!(stickerIndex == null)) {
                val editEngine1 = Activity_Dashboard.Companion.stickers[stickerIndex!!]!!
                editEngine1.isShadow = true
                editEngine1.textShadowPos = selectedIndex
                editEngine1.textShadowProgress = ShadowIntens.roundToInt()
                editEngine1.textShadowX = LeftRight.roundToInt()
                editEngine1.textShadowY = TopBottom.roundToInt()
                selectedSticker!!.setTextShadowColor(ShadowColor)
                selectedSticker!!.setTextShadowProg(ShadowIntens.roundToInt())
                selectedSticker!!.setLeftRightShadow(LeftRight.toInt())
                selectedSticker!!.setTopBottomShadow(TopBottom.toInt())

                // A colour of 0 is stored as Color.BLACK, the same colour onStickerTouch uses for
                // a sticker with no shadow.
                if (ShadowColor == 0) {
                    editEngine1.textShadowColor = Color.BLACK
                } else {
                    editEngine1.textShadowColor = ShadowColor
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tint callback for image stickers. The model is marked with setTintApply(true) and receives
     * the colour and the HueFragment position before any view change, and the view is only changed
     * when stickerIndex is set. onStickerTouch restores tintColorPos into
     * HueFragment.companion.selectedIndex.
     */
    override fun onColorPicked(color: Int) {
        if (!(stickerIndex == null)) {
            val editEngine1 = Activity_Dashboard.Companion.stickers[stickerIndex!!]!!
            editEngine1.setTintApply(true)
            editEngine1.itemTintColor = color
            editEngine1.tintColorPos = HueFragment.companion.selectedIndex
            // HueFragment sends the picked colour. -1 (Color.WHITE as an Int) means no tint, as in
            // FitLayout.loadImage, so it is applied with alpha 0.
            if (editEngine1.itemTintColor == -1) {
                selectedSticker?.imageView?.setColorFilter(
                    ColorHelper.withAlpha(
                        editEngine1.itemTintColor,
                        0
                    )
                )
            } else {
                // An opaque colour (a negative Int) is applied through `ColorHelper.withAlpha` with
                // 70, as FitLayout.loadImage restores it. A positive value is applied unchanged.
                if (color > 0) {
                    selectedSticker?.imageView?.setColorFilter(editEngine1.itemTintColor)
                } else {
                    selectedSticker?.imageView?.setColorFilter(
                        ColorHelper.withAlpha(
                            editEngine1.itemTintColor,
                            70
                        )
                    )
                }
            }
        }
    }

    /**
     * Image opacity callback. ImageView.imageAlpha takes values from 0 to 255. onStickerTouch
     * reads the value back from the view's imageAlpha rather than from the model.
     */
    override fun onOpacityChanged2(alpha: Int) {
        if (!(stickerIndex == null)) {
            val index = stickerIndex!!
            selectedSticker?.imageView?.imageAlpha = alpha
            Activity_Dashboard.Companion.stickers[index]!!.itemOpacity = alpha
        }
    }

    override fun onTextureSelected(position: Int, path: String) {
        // The texture loads asynchronously with a request tied to this activity. selectedSticker
        // and stickerIndex are read when the bitmap arrives, so if another sticker is selected in
        // the meantime, that sticker receives the texture. A failed load changes nothing and shows
        // a toast.
        Glide.with(this)
            .asBitmap()
            .load(path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    selectedSticker?.setGradientBitmap(resource)
                    if (!(stickerIndex == null)) {
                        val editEngine1 = Activity_Dashboard.Companion.stickers[stickerIndex!!]!!
                        editEngine1.texturePos = position
                        editEngine1.isSingleColor = false
                        editEngine1.isMultiColor = false
                        editEngine1.isTexture = true
                        editEngine1.isGradient = false
                    }

                }

                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    Toast.makeText(this@EditActivity, "Please try again", Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }

    /**
     * Sets the canvas background, not a sticker fill, from a bitmap. override(1024) asks Glide for
     * a 1024 by 1024 target size. The model at stickerIndex is only updated when some sticker
     * index has already been recorded.
     */
    override fun onImageSet(position: Int, path: Bitmap) {
        Glide.with(this)
            .asDrawable()
            .override(1024)
            .load(path)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    if (!(stickerIndex == null)) {
                        Activity_Dashboard.Companion.stickers[stickerIndex!!]!!.setMainBg(path.toString())
                    }
                    bind.stickerView.background = resource
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    Toast.makeText(this@EditActivity, "Please try again", Toast.LENGTH_SHORT)
                        .show()
                }
            })

    }

    /**
     * Same as onImageSet but loads the background from a path or URL string, and the model stores
     * that same string through setMainBg.
     */
    override fun onTextureSet(position: Int, path: String) {
        Glide.with(this)
            .asDrawable()
            .override(1024)
            .load(path)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    if (!(stickerIndex == null)) {
                        Activity_Dashboard.Companion.stickers[stickerIndex!!]!!.setMainBg(path.toString())
                    }
                    bind.stickerView.background = resource
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    Toast.makeText(this@EditActivity, "Please try again", Toast.LENGTH_SHORT)
                        .show()
                }
            })

    }

    override fun onImageSelected(position: Int, path: Uri?) {
        // A photo used as a text fill is decoded at a 200 by 200 target, so the texture bitmap
        // stays small. On arrival it becomes the fill and the model switches to the texture style
        // with this position.
        val width = 200
        val height = 200
        Glide.with(this)
            .asBitmap()
            .override(width, height)
            .load(path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    selectedSticker?.setGradientBitmap(resource)

                    if (!(stickerIndex == null)) {
                        val editEngine1 = Activity_Dashboard.Companion.stickers[stickerIndex!!]!!
                        editEngine1.texturePos = position
                        editEngine1.isSingleColor = false
                        editEngine1.isMultiColor = false
                        editEngine1.isTexture = true
                        editEngine1.isGradient = false
                    }


                }

                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    Toast.makeText(this@EditActivity, "Please try again", Toast.LENGTH_SHORT)
                        .show()
                }
            })

    }

    /**
     * Font callback. pos indexes AppSettings.getFonts(), and the typeface is read from the assets
     * folder at fonts/ plus the font name. Typeface.createFromAsset throws when no usable font
     * exists at that path. The model is updated before the view, so a throw there leaves the model
     * holding the new font.
     */
    override fun onFontSelected(pos: Int, fontListAdapter: FontListAdapter?) {

        if (!(stickerIndex == null)) {
            val editEngine1 = Activity_Dashboard.Companion.stickers[stickerIndex!!]!!
            editEngine1.isFontStyle = true
            // The font index is stored in fontStylePos. onStickerTouch reads it back to restore
            // FontListFragment.companion.selectedIndex, so both sides must keep using this field.
            editEngine1.fontStylePos = pos
            editEngine1.textFontName = AppSettings.getFonts()[pos].fontName!!
        }

        selectedSticker?.setTypeface(
            Typeface.createFromAsset(
                assets,
                "fonts/" + AppSettings.getFonts()[pos].fontName!!
            )
        )
    }

    /**
     * Toggles a mirror image on the image view only, by turning rotationY between 180 and 0
     * degrees. The model keeps the matching value through setStickerRotateX and the
     * isFlippedHorizontal flag, and records "Horizontal" as the last flip.
     */
    override fun onHorizontalFlip() {
        if (!(stickerIndex == null)) {
            val editEngine1 = Activity_Dashboard.Companion.stickers[stickerIndex!!]!!
            editEngine1.setLastFlipAction("Horizontal")
            if (!editEngine1.isFlippedHorizontal) {
                selectedSticker?.imageView?.rotationY = 180f
                editEngine1.setStickerRotateX(180)
                editEngine1.isFlippedHorizontal = true
            } else {
                selectedSticker?.imageView?.rotationY = 0f
                editEngine1.isFlippedHorizontal = false
                editEngine1.setStickerRotateX(0)
            }

        }

    }

    /**
     * Toggles an upside-down image by turning rotationX between 180 and 0 degrees. itemRotateX is
     * cleared first, so turning the flip off always passes 0 to setStickerRotateY.
     */
    override fun onVerticalFlip() {

        if (!(stickerIndex == null)) {
            val editEngine1 = Activity_Dashboard.Companion.stickers[stickerIndex!!]!!
            editEngine1.itemRotateX = 0f
            editEngine1.setLastFlipAction("Vertical")
            if (!editEngine1.isFlippedVertical) {
                selectedSticker?.imageView?.rotationX = 180f
                editEngine1.setStickerRotateY(180)
                editEngine1.isFlippedVertical = true

            } else {
                selectedSticker?.imageView?.rotationX = 0f
                editEngine1.isFlippedVertical = false
                editEngine1.setStickerRotateY(editEngine1.itemRotateX.toInt())

            }

        }
    }

    /**
     * 3D callback shared by the text and image 3D tools. It rotates the whole sticker layout, not
     * only its inner view. onStickerTouch later reads rotationX and rotationY back from the view
     * into ThreeDFragment or Image3DFragment.
     */
    override fun onPositionChanged(mainTextAngle: Float, mainTextAlign: Float) {
        if (!(stickerIndex == null)) {
            val index = stickerIndex!!
            selectedSticker?.rotationX = mainTextAngle
            selectedSticker?.rotationY = mainTextAlign
            Activity_Dashboard.Companion.stickers[index]?.itemRotateX = mainTextAlign
            Activity_Dashboard.Companion.stickers[index]?.itemRotateY = mainTextAlign
        }
    }

    /**
     * Wraps the base context with the saved locale before the activity is built, so every resource
     * string and layout inflated later uses the chosen language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }

    /**
     * Back is handled in three levels: an open layer list is closed first; if the main tool
     * container is hidden, a sticker's tool panel is open and hideEditor returns to the main
     * tools; otherwise a discard dialog appears.
     */
    override fun onBackPressed() {
        if (bind.dragListView.visibility == View.VISIBLE) {
            bind.dragListView.visibility = View.GONE
        } else {
            if (bind.rootContainerMain.visibility == View.GONE) {
                hideEditor(false)
            } else {
                val exit = AlertDialog.Builder(this@EditActivity, R.style.AlertDialog)
                exit.setTitle(resources.getString(R.string.discard))
                exit.setMessage(resources.getString(R.string.save_without_exit))
                exit.setCancelable(false)

                exit.setPositiveButton(resources.getString(R.string.discard)) { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()

                    // The !! throws if the helper returns no instance. The activity finishes from
                    // both the first and the last callback, while the middle callback does
                    // nothing.
                    val interstitialAd = InterstitialAdHelper.getInstance()!!
                    interstitialAd.showInterstitialAd(this,
                        true,
                        true,
                        {
                            finish()
                        }, {
                        }) {
                        finish()
                    }
                }
                exit.setNegativeButton(resources.getString(R.string.continues)) { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()
                }
                exit.create().show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // The theme and night mode are chosen before super.onCreate and setContentView, so
            // every inflated view picks up the right theme. A failure here is printed and the
            // default theme stays.
            if (ThemeHelper.isDarkMode(this)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                setTheme(R.style.AppThemeDark)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                setTheme(R.style.AppTheme)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreate(savedInstanceState)

        bind = EditBinding.inflate(layoutInflater)
        setContentView(bind.root)

        // The setup order matters. setupStickerList creates the layer adapter and starts the
        // background load, setupStickerListeners assigns stickerListener, and setupTextTools
        // already loads the default font panel. initCanvasDefaults runs last and puts
        // TextureFragment into the main container.
        loadAdBanner()
        setupStickerList()
        setupLayerToggle()
        setupMainTools()
        setupStickerListeners()
        setupTextTools()
        setupImageTools()

        initCanvasDefaults()
    }

    override fun onResume() {
        try {
            // The locale is reapplied on every resume when a language was saved. Any error is
            // ignored and resuming continues.
            if (LocaleHelper.getSavedLanguage(this) != null) {
                LocaleHelper.applyLocale(this)
            }
        } catch (e: Exception) {
            e.message
        }
        super.onResume()
    }

    /**
     * The layer button toggles the list. Opening it builds a fresh snapshot of every sticker,
     * hides the selected sticker's border and returns to the main tools; pressing it again only
     * hides the list.
     */
    private fun setupLayerToggle() {
        bind.change.setOnClickListener {
            if (bind.dragListView.visibility != View.VISIBLE) {
                bind.dragListView.visibility = View.VISIBLE
                selectedSticker?.setBorderVisibility(false)
                stickerSnapshots.clear()
                for (i in stickerViews.indices) {
                    val editLayout = stickerViews[i]
                    // A sticker whose text or type is null still gets a row, but with a null
                    // ChangeItem, so the row count always equals the number of stickerViews.
                    var editEngine: ChangeItem? = null
                    val text = editLayout.text
                    if (text != null) {
                        val stickerType = editLayout.type
                        if (stickerType != null) {
                            // The first ChangeItem value is the view's child index in the canvas,
                            // which matches i while the drag handler keeps child order in step
                            // with stickerViews.
                            editEngine = ChangeItem(
                                bind.stickerView.indexOfChild(editLayout),
                                text,
                                stickerType,
                                stickerViews[i].getLock(),
                                stickerViews[i].getRemoving()
                            )
                        }
                    }
                    // The Long id is the row's index, which the adapter uses as its stable id.
                    stickerSnapshots.add(Pair(i.toLong(), editEngine))
                }
                adapter.setItemList(stickerSnapshots)
                hideEditor(false)
            } else {
                bind.dragListView.visibility = View.GONE
            }
        }
    }

    private fun loadAdBanner() {
        // A banner is added only when bannerAdId is not "aa" and the device is online. Nothing is
        // added otherwise, and adMobView stays empty.
        if (AppSettings.bannerAdId != "aa" && AppSettings.isOnline(this)) {
            val bannerAdView = AdView(this)
            // getAdSize runs before the view is laid out, so adMobView's width is usually 0 and
            // the screen width is used instead.
            bannerAdView.setAdSize(getAdSize())
            bannerAdView.setAdUnitId(AppSettings.bannerAdId)
            bind.adMobView.addView(bannerAdView)
            // Start loading the ad in the background.
            val adRequest = AdRequest.Builder().build()
            bannerAdView.loadAd(adRequest)
            bannerAdView.setAdListener(object : AdListener() {})
        }
    }

    /**
     * Sets a 1024 by 1024 crop size and puts TextureFragment into the main container as the first
     * tool. currentTool is not changed here, so a later Backgrounds click still replaces this
     * fragment with a fresh one.
     */
    private fun initCanvasDefaults() {
        AppSettings.cropWidth = 1024
        AppSettings.cropHeight = 1024
        val textureFragment = TextureFragment()
        textureFragment.setListener(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerMain, textureFragment)
            .commit()
    }

    private fun setupStickerList() {
        loadCanvasBackground()

        // The adapter works on stickerSnapshots and receives three row callbacks: lock toggle,
        // visibility toggle and select. Each pos is a row index, which matches the stickerViews
        // index because the snapshot is built in that order.
        adapter = ChangeListAdapter(
            stickerSnapshots,
            R.layout.text_item,
            R.id.card,
            true,
            { pos, changemodel, text ->
                val editLayout: FitLayout
                // A locked sticker is unlocked and an unlocked one is locked. The sticker also
                // becomes selectedSticker, but stickerIndex stays as it was.
                if (stickerViews[pos].getLock()) {
                    setSelectedSticker(stickerViews[pos])
                    editLayout = selectedSticker ?: return@ChangeListAdapter
                    editLayout.setLock(false)
                } else {
                    setSelectedSticker(stickerViews[pos])
                    editLayout = selectedSticker ?: return@ChangeListAdapter
                    editLayout.setLock(true)
                }
            },
            { pos, changemodel, text ->
                if (stickerViews[pos].visibility == View.VISIBLE) {
                    setSelectedSticker(stickerViews[pos])
                    selectedSticker?.visibility = View.GONE
                    selectedSticker?.setRemoving(true)
                } else {
                    setSelectedSticker(stickerViews[pos])
                    selectedSticker?.setRemoving(false)
                    selectedSticker?.visibility = View.VISIBLE
                }
            },
            { pos, changemodel, text ->
                if (!stickerViews[pos].getLock() && !stickerViews[pos].getRemoving()) {
                    bind.dragListView.visibility = View.GONE
                    setSelectedSticker(stickerViews[pos])
                    stickerListener.onStickerTouch(selectedSticker)
                }
            }
        )

        // Stable ids let DragListView follow rows while they move, using the index ids written in
        // the snapshot.
        adapter.setHasStableIds(true)
        bind.dragListView.setLayoutManager(LinearLayoutManager(this@EditActivity, RecyclerView.VERTICAL, false))
        bind.dragListView.setCanDragHorizontally(false)
        bind.dragListView.setCanDragVertically(true)
        // The floating row shown while dragging uses the same text_item layout as the list rows.
        bind.dragListView.setCustomDragItem(ChangeDragItem(this@EditActivity, R.layout.text_item))
        bind.dragListView.setAdapter(adapter, true)
    }

    private fun loadCanvasBackground() {
        try {
            // The application's request manager runs this load once. The activity's would restart
            // a failed load on every onStart and add the stickers again.
            Glide.with(applicationContext)
                .asDrawable()
                .load(Activity_Dashboard.Companion.backgroundImage)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // On success the drawable becomes the canvas background, and
                        // resourceReadyCoroutine then runs on lifecycleScope. On failure
                        // default_bg is shown and autoHide is set before loadFailedCoroutine runs.
                        bind.stickerView.background = resource
                        lifecycleScope.launch {
                            bind.stickerView.invalidate()
                            resourceReadyCoroutine()
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        bind.stickerView.background =
                            ContextCompat.getDrawable(this@EditActivity, R.drawable.default_bg)
                        // The next canvas touch will call hideEditor(true), after which hideEditor
                        // sets autoHide back to false.
                        setAutoHide(true)
                        lifecycleScope.launch {
                            bind.stickerView.invalidate()
                            loadFailedCoroutine()
                        }
                    }
                })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun setupMainTools() {
        // The list is cleared first, so running this again does not duplicate the five items.
        // Backgrounds is the only item selected at the start.
        mainToolItems?.clear()

        // Add main tool items
        mainToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.backgrounds),
                ContextCompat.getDrawable(this, R.drawable.outline_image_24),
                true
            )
        )
        mainToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.stickers),
                ContextCompat.getDrawable(this, R.drawable.baseline_insert_emoticon_24),
                false
            )
        )
        mainToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.decorations),
                ContextCompat.getDrawable(this, R.drawable.round_keyboard_command_key_24),
                false
            )
        )
        mainToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.add_text),
                ContextCompat.getDrawable(this, R.drawable.ic_round_add_circle_outline_24),
                false
            )
        )
        mainToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.add_photo),
                ContextCompat.getDrawable(this, R.drawable.outline_add_photo_alternate_24),
                false
            )
        )

        // Initialize the adapter
        mainToolAdapter = BackgroundAdapter(this, mainToolItems!!)

        // Set up the RecyclerView
        bind.rcvMainFun.apply {
            layoutManager = GridLayoutManager(this@EditActivity, 1, GridLayoutManager.HORIZONTAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = mainToolAdapter
        }

        // Handle item clicks
        bind.rcvMainFun.addOnItemTouchListener(
            ItemClickListener(this) { view, pos ->
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                val text = mainToolItems?.get(pos)?.name

                // Items are matched by their localised names, so every name added above must equal
                // the string resource it is compared with here.
                when (text) {
                    resources.getString(R.string.backgrounds) -> loadBackgroundFragment()
                    resources.getString(R.string.stickers) -> loadStickerFragment()
                    resources.getString(R.string.decorations) -> loadDecorationFragment()
                    resources.getString(R.string.add_text) -> {
                        try {
                            val bundle = Bundle()
                            bundle.putString("TextArtEdit", "AddMoreText")
                            // The analytics event is logged before the text screen opens. A
                            // failure is printed and the screen still opens.
                            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@EditActivity)
                            mFirebaseAnalytics.logEvent("curvetext_event", bundle)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }

                        val editIntent = Intent(this, Activity_AddMoreText::class.java)
                        // The result comes back through addTextLauncher, which builds a text
                        // sticker only for result code 3030 and non-empty text.
                        addTextLauncher.launch(editIntent)
                    }
                    resources.getString(R.string.add_photo) -> {
                        try {
                            val bundle = Bundle()
                            bundle.putString("TextArtEdit", "Add Photo")
                            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@EditActivity)
                            mFirebaseAnalytics.logEvent("curvetext_event", bundle)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }

                        AppSettings.openAdSkipped = true
                        val pickPhoto = Intent(Intent.ACTION_PICK)
                        pickPhoto.type = "image/*"
                        pickImageLauncher.launch(pickPhoto)
                    }
                }

                // Adding text or a photo leaves the checked tool unchanged
                if (mainToolItems?.get(pos)?.name != resources.getString(R.string.add_text) &&
                    mainToolItems?.get(pos)?.name != resources.getString(R.string.add_photo)
                ) {
                    // Exactly one main tool stays highlighted: the clicked one.
                    mainToolItems?.forEachIndexed { i, item ->
                        item.selected = i == pos
                    }
                    mainToolAdapter?.notifyDataSetChanged()
                }

            }
        )
    }

    private fun loadBackgroundFragment() {
        // Clicking the active tool again does nothing, so the fragment already shown keeps its
        // state.
        if (currentTool == "Background") return

        val fragment = TextureFragment()
        fragment.setListener(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerMain, fragment)
            .commit()

        currentTool = "Background"

        // Shown at once, so a sticker added right after (addSticker) hides it again in order.
        bind.rootContainerMain.visibility = View.VISIBLE
    }


    private fun loadStickerFragment() {

        // Same guard as the background tool. The container's visibility is changed through a
        // coroutine on the main dispatcher instead of directly.
        if (currentTool == "Stickers") return

        val fragment = StickerFragment()
        fragment.setTextureListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerMain, fragment)
            .commit()

        currentTool = "Stickers"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerMain.visibility = View.VISIBLE
            }
        }
    }


    private fun loadDecorationFragment() {
        // Same replace-and-show pattern as the sticker tool, with the decoration panel and the
        // "Decoration" key.
        if (currentTool == "Decoration") return

        val fragment = DecorationFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerMain, fragment)
            .commit()

        currentTool = "Decoration"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerMain.visibility = View.VISIBLE
            }
        }
    }

    private fun setupTextTools() {
        // Builds seven text tools, with Font selected. The loop after the adapter setup calls
        // showTextToolPanel for Font at once, so FontListFragment is placed in the text container
        // and currentTool becomes "Fonts" before any sticker exists.
        textToolItems?.clear()

        // Add items
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.font),
                ContextCompat.getDrawable(this, R.drawable.ic_text_black),
                true
            )
        )
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.color),
                ContextCompat.getDrawable(this, R.drawable.ic_text_color),
                false
            )
        )
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.bg_color),
                ContextCompat.getDrawable(this, R.drawable.round_colorize_24),
                false
            )
        )
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.stroke),
                ContextCompat.getDrawable(this, R.drawable.ic_filter_image),
                false
            )
        )
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.shadow),
                ContextCompat.getDrawable(this, R.drawable.ic_glow_image),
                false
            )
        )
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.threed),
                ContextCompat.getDrawable(this, R.drawable.round_3d_rotation_24),
                false
            )
        )
        textToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.opacity),
                ContextCompat.getDrawable(this, R.drawable.round_opacity_24),
                false
            )
        )

        // Initialize adapter
        textToolAdapter = BackgroundAdapter(this, textToolItems!!)

        // Setup RecyclerView
        bind.rcvTextFun.apply {
            layoutManager = GridLayoutManager(
                this@EditActivity,
                1,
                GridLayoutManager.HORIZONTAL,
                false
            )
            itemAnimator = DefaultItemAnimator()
            adapter = textToolAdapter
        }

        // Select default tool
        textToolItems!!.forEachIndexed { i, item ->
            if (item.selected!!) {
                showTextToolPanel(i)
            }
        }

        // Handle click
        bind.rcvTextFun.addOnItemTouchListener(
            ItemClickListener(this) { view, pos ->
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                // A click both loads the panel and moves the highlight, through showTextToolPanel.
                showTextToolPanel(pos)
            }
        )
    }

    private fun setupImageTools() {
        // Builds four image tools, with Color selected. No panel is loaded here; the first one
        // appears when onStickerTouch opens an image sticker.
        imageToolItems?.clear()

        imageToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.color),
                ContextCompat.getDrawable(this, R.drawable.ic_text_color),
                true
            )
        )
        imageToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.threed),
                ContextCompat.getDrawable(this, R.drawable.round_3d_rotation_24),
                false
            )
        )
        imageToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.flip),
                ContextCompat.getDrawable(this, R.drawable.baseline_flip_24),
                false
            )
        )
        imageToolItems!!.add(
            BackgroundItem(
                resources.getString(R.string.opacity),
                ContextCompat.getDrawable(this, R.drawable.round_opacity_24),
                false
            )
        )

        imageToolAdapter = BackgroundAdapter(this, imageToolItems!!)

        bind.rcvImageFun.apply {
            layoutManager = GridLayoutManager(
                this@EditActivity,
                1,
                GridLayoutManager.HORIZONTAL,
                false
            )
            itemAnimator = DefaultItemAnimator()
            adapter = imageToolAdapter
        }

        bind.rcvImageFun.addOnItemTouchListener(
            ItemClickListener(this) { view, pos ->
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                showImageToolPanel(pos)
            }
        )
    }

    private fun setupStickerListeners() {
        // Reordering in the layer list must move the models, the views and the canvas children
        // together. The drag handler below keeps all three in the same order.
        bind.dragListView.setDragListListener(object : DragListView.DragListListenerAdapter() {
            // When the user drags a row, the move below is applied to both the models and the
            // views. The container is then rebuilt so its child order stays in step.
            @SuppressLint("NewApi")
            override fun onItemDragEnded(fromPosition: Int, toPosition: Int) {
                // The two statements below move the entry, as DragListView moved the row. For
                // example, [A, B, C] dragged from 0 to 2 gives [B, C, A]. stickerList and
                // stickerViews get the same move, so one index keeps naming the same sticker in
                // both lists and in the layer list.
                super.onItemDragEnded(fromPosition, toPosition)

                // Move the sticker models
                Activity_Dashboard.Companion.stickers.add(toPosition,
                    Activity_Dashboard.Companion.stickers.removeAt(fromPosition))

                // Move the sticker views
                stickerViews.add(toPosition, stickerViews.removeAt(fromPosition))

                // Rebuild the container hierarchy in list order
                var i = 0
                // Each view is re-added at its list index, so child order in stickerView
                // matches stickerViews order. onStickerUp and the layer snapshots read positions
                // through `indexOfChild`, so they rely on this. Views added later are drawn over
                // earlier ones, which means the first list entry is the bottom layer.
                for (stickerView in stickerViews) {
                    bind.stickerView.removeView(stickerView)
                    bind.stickerView.addView(stickerView, i)
                    i++
                }
            }


            override fun onItemDragStarted(position: Int) {
                // The selected sticker's border is hidden while a row is dragged.
                super.onItemDragStarted(position)
                selectedSticker?.setBorderVisibility(false)
            }

            override fun onItemDragging(position: Int, x: Float, y: Float) {
                super.onItemDragging(position, x, y)
            }
        })
        // Save flow: a confirmation dialog, then a coroutine that shows a loading dialog, logs the
        // event and prepares the canvas before capturing it.
        bind.imgDone.setOnClickListener { v: View ->
            val dsa = AlertDialog.Builder(this@EditActivity, R.style.AlertDialog)
            dsa.setTitle(resources.getString(R.string.save))
            dsa.setMessage(resources.getString(R.string.save_image))
            dsa.setCancelable(false)
            dsa.setPositiveButton(
                resources.getString(R.string.save)
            ) { dialogInterface: DialogInterface?, i: Int ->
                var savedPath = ""
                val loadingDialog = LoadingDialog(this@EditActivity, resources.getString(R.string.please_wait))
                loadingDialog.setCancelable(false)

                lifecycleScope.launch {
                    loadingDialog.show()
                    logSaveEvent()
                    // hideEditor(true) clears the selection and hides the tool panels. With the
                    // layer list closed and every border hidden just after, no editing frame ends
                    // up in the saved picture.
                    hideEditor(true)
                    if (bind.dragListView.visibility == View.VISIBLE) {
                        bind.dragListView.visibility = View.GONE
                    }
                    for (stickerView in stickerViews) {
                        stickerView.setBorderVisibility(false)
                    }

                    // captureView returns "" if nothing could be saved, and the share screen then
                    // stays closed.
                    savedPath = captureView(bind.stickerView)
                    loadingDialog.dismiss()
                    if (savedPath == "") {
                        Toast.makeText(this@EditActivity, resources.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show()
                        return@launch
                    }
                    // The share screen only opens when a file path came back.
                    shareImage(savedPath)
                }
            }
            dsa.setNegativeButton(
                resources.getString(R.string.cancel)
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
            dsa.create().show()
        }
        // Any canvas touch clears all borders, closes the layer list and returns to the main
        // tools. Returning false leaves the event unconsumed, so the canvas still passes it on.
        bind.stickerView.setOnTouchListener { view: View, motionEvent: MotionEvent ->
            for (stickerView in stickerViews) {
                stickerView.setBorderVisibility(false)
            }

            if (bind.dragListView.visibility == View.VISIBLE) {
                bind.dragListView.visibility = View.GONE
            }
            // Passes the current autoHide value, which is true only right after a failed
            // background load.
            hideEditor(autoHide)
            false
        }

        bind.icBack.setOnClickListener { v: View ->
            onBackPressed()
        }

        // Callbacks from each FitLayout. They connect a gesture on a sticker with the selection
        // state and the tool panels of this activity.
        stickerListener = object : FitLayout.StickerListener {
            override fun onStickerDelete(view: View?) {
                // Delete hides the sticker and marks it as removing rather than taking it out of
                // the lists, so the indices of the other stickers do not change.
                bind.stickerView.performClick()
                selectedSticker?.visibility = View.GONE
                selectedSticker?.setRemoving(true)
                hideEditor(false)
            }

            override fun onStickerTouch(view: View?) {
                if (bind.dragListView.visibility == View.VISIBLE) {
                    bind.dragListView.visibility = View.GONE
                }

                // stickerView.performClick runs first so that the canvas's own click handling
                // happens before the new selection is set.
                bind.stickerView.performClick()
                for (stickerView in stickerViews) {
                    stickerView.setBorderVisibility(false)
                }

                // The cast throws if the view is not a FitLayout.
                selectedSticker = view as FitLayout
                selectedSticker?.setBorderVisibility(true)
                // stickerIndex is the sticker's position in stickerViews, and the same value
                // indexes Activity_Dashboard.Companion.stickers. The two lists must stay parallel. If the
                // view is not found, stickerIndex keeps its previous value.
                for (i in stickerViews.indices) {
                    if (selectedSticker == stickerViews[i]) {
                        stickerIndex = i
                    }
                }
                val index = stickerIndex
                if (selectedSticker?.type == "TEXT") {
                    // Stroke settings are read back from the text view itself, not from the model.
                    // With stroke off, the panel shows black with size 0.
                    GlowFragment.accessor.glowColor =
                        if (selectedSticker!!.textView!!.isStroke) selectedSticker!!.textView!!.outlineColor else Color.BLACK
                    GlowFragment.accessor.glowSize =
                        if (selectedSticker!!.textView!!.isStroke) selectedSticker!!.textView!!.outlineSize else 0
                    val stickerList = Activity_Dashboard.Companion.stickers
                    // The colour style flags are exclusive: each colour callback sets exactly one
                    // of isSingleColor, isMultiColor, isGradient and isTexture. Only the
                    // matching panel gets the stored position back. The others get -1, so none of
                    // their items shows as selected.
                    ColorListFragment.selectedMultiColorIndex =
                        if (stickerList[index!!]!!.isSingleColor) stickerList[index]!!.positionSingleColor else -1
                    ColorListFragment.selectedGradientIndex =
                        if (stickerList[index]!!.isMultiColor) stickerList[index]!!.multiPos else -1
                    ColorListFragment.selectedSolidIndex =
                        if (stickerList[index]!!.isGradient) stickerList[index]!!.gradientPos else -1
                    ColorListFragment.selectedTextureIndex =
                        if (stickerList[index]!!.isTexture) stickerList[index]!!.texturePos else -1
                    // With no shadow saved, the shadow panel gets the defaults: no swatch
                    // selected, offsets 0, size 10 and black.
                    GlowFragment2.setSelectedIndex(
                        if (stickerList[index]!!.isShadow) stickerList[index]!!.textShadowPos else -1)
                    GlowFragment2.setOffsetY(
                        if (stickerList[index]!!.isShadow) stickerList[index]!!.textShadowY else 0)
                    GlowFragment2.setGlowSize(
                        if (stickerList[index]!!.isShadow) stickerList[index]!!.textShadowProgress else 10)
                    GlowFragment2.setOffsetX(
                        if (stickerList[index]!!.isShadow) stickerList[index]!!.textShadowX else 0)
                    GlowFragment2.setSelectedColor(
                        if (stickerList[index]!!.isShadow) stickerList[index]!!.textShadowColor else Color.BLACK)
                    FontListFragment.companion.selectedIndex =
                        if (stickerList[index]!!.isFontStyle) stickerList[index]!!.fontStylePos else -1
                    // Opacity and background colour are restored from the model without checking
                    // any flag, and the 3D values come from the view's current rotation, truncated
                    // to Int.
                    OpacityFragment2.accessor.opacity = stickerList[index]!!.textOpacity
                    FontColorFragment.setSelectedIndex(stickerList[index]!!.positionTextBgColor)
                    ThreeDFragment.accessor.positionY = selectedSticker?.rotationY!!.toInt()
                    ThreeDFragment.accessor.positionX = selectedSticker?.rotationX!!.toInt()

                    // The main tool row and the image panels are hidden and the text row and its
                    // container are shown, so only one tool area is visible at a time.
                    bind.rootContainerImage.visibility = View.GONE
                    bind.rcvImageFun.visibility = View.GONE
                    bind.rcvMainFun.visibility = View.GONE
                    bind.rootContainerMain.visibility = View.GONE
                    bind.rcvTextFun.visibility = View.VISIBLE
                    bind.rootContainerText.visibility = View.VISIBLE
                    // The highlighted text tool is reopened. setCurrentTool first stores the
                    // tool's localised name: if that name equals the loader's key, for example a
                    // resource value of "Color", the loader takes its refresh path; otherwise it
                    // replaces the fragment with a new one that reads the values set above.
                    val textTools = getTextToolItems()!!
                    for (i in textTools.indices) {
                        val textToolItem = textTools[i]
                        if (textToolItem.selected!!) {
                            setCurrentTool(textToolItem.name!!)
                            showTextToolPanel(i)
                        }
                    }

                } else if (selectedSticker?.type == "IMAGE") {
                    // For an image sticker the 3D, tint and opacity panels are primed from the
                    // view's rotation and imageAlpha and from the model's tintColorPos.
                    Image3DFragment.setValueX(selectedSticker?.rotationX!!.toInt())
                    Image3DFragment.setValueY(selectedSticker?.rotationY!!.toInt())
                    HueFragment.companion.selectedIndex = Activity_Dashboard.Companion.stickers[stickerIndex!!]!!.tintColorPos
                    OpacityFragment.companion.opacity = selectedSticker?.imageView?.imageAlpha!!

                    bind.rcvTextFun.visibility = View.GONE
                    bind.rootContainerMain.visibility = View.GONE
                    bind.rootContainerText.visibility = View.GONE
                    bind.rcvMainFun.visibility = View.GONE
                    bind.rootContainerImage.visibility = View.VISIBLE
                    bind.rcvImageFun.visibility = View.VISIBLE
                    // Same reopening of the highlighted tool as for text, using the image tool
                    // list and showImageToolPanel.
                    var i = 0
                    for (imageToolItem in getImageToolItems()!!) {
                        if (imageToolItem.selected!!) {
                            setCurrentTool(imageToolItem.name!!)
                            showImageToolPanel(i)
                        }
                        i++
                    }
                }

            }

            override fun onTextDoubleTap() {
                // Double tap opens the text dialog only for text stickers. The dialog edits
                // selectedSticker, not the view passed in.
                if (selectedSticker?.type == "TEXT") {
                    onStickerEdit(selectedSticker)
                }
            }

            override fun onStickerMove(view: View?) {
            }

            override fun onStickerScaleStart(view: View?) {
            }

            override fun onStickerRotate(view: View?) {
            }

            override fun onStickerEdit(view: View?) {
                openTextEditDialog()
            }

            override fun onStickerUp(view: View?) {
                // After a drag, the new x and y are saved into the model at the view's child
                // index. That index equals the list index only while the drag handler keeps child
                // order in step. If the view is not a child, indexOfChild returns -1 and the
                // lookup throws.
                Activity_Dashboard.Companion.stickers[bind.stickerView.indexOfChild(view)]?.itemPositionX = view?.x!!
                Activity_Dashboard.Companion.stickers[bind.stickerView.indexOfChild(view)]?.itemPositionY = view?.y!!
            }

            override fun onStickerScaleEnd(view: View?) {
            }

            override fun onStickerLoadFailed(view: View?) {
            }

            override fun onStickerScale(view: View?) {

            }

            override fun onStickerRotateStart(view: View?) {

            }

            override fun onStickerRotateEnd(view: View?) {

            }
        }
    }

    /**
     * Works out the adaptive banner width in dp: pixel width divided by density. For example, 1080
     * px at density 2.75 gives 392 dp, which is passed to the anchored adaptive size for the
     * current orientation.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        var adWidthPixels = bind.adMobView.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixels / density).toInt()

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    private fun load3DTextFragment() {
        // "3D" is also the key of loadImage3DFragment, so whichever of the two ran last makes the
        // other take this refresh path. Here it only copies the stored positions onto
        // ThreeDFragment's seek bars, if they exist.
        if (currentTool == "3D") {
            // Refresh existing fragment
            ThreeDFragment.accessor.seekBarY?.progress = ThreeDFragment.accessor.positionY
            ThreeDFragment.accessor.seekBarX?.progress = ThreeDFragment.accessor.positionX
            return
        }

        val fragment = ThreeDFragment()
        fragment.setPositionListener(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "3D"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }


    private fun loadColorTextFragment() {
        // The refresh path redraws the four static adapters, so they show the indices
        // onStickerTouch has just set. A null adapter throws at the !!, and the exception is
        // printed, which skips the adapters after it.
        if (currentTool == "Color") {
            try {
                ColorListFragment.colorAdapter!!.notifyDataSetChanged()
                ColorListFragment.multiColorAdapter!!.notifyDataSetChanged()
                ColorListFragment.gradientAdapter!!.notifyDataSetChanged()
                ColorListFragment.textureAdapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        val fragment = ColorListFragment()
        fragment.setListener(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "Color"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }

    private fun loadOpacityTextFragment() {
        // "Opacity" is shared with loadImageOpacityFragment. The refresh path only moves the seek
        // bar to the stored text opacity.
        if (currentTool == "Opacity") {
            OpacityFragment2.accessor.opacitySeekBar?.progress = OpacityFragment2.accessor.opacity
            return
        }

        val fragment = OpacityFragment2()
        fragment.setOpacityListener(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "Opacity"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }


    private fun loadStrokeFragment() {
        // The refresh path redraws the colour swatches and moves the size bar to glowSize, which
        // onStickerTouch set from the text view. Errors are ignored.
        if (currentTool == "Stroke") {
            try {
                GlowFragment.accessor.colorAdapter?.notifyDataSetChanged()
                GlowFragment.accessor.glowSeekBar?.progress = GlowFragment.accessor.glowSize
            } catch (e: Exception) {
            }
            return
        }

        val fragment = GlowFragment()
        fragment.setGlowListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "Stroke"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }


    private fun loadFontBgColorFragment() {
        // The refresh path redraws the background colour swatches, which then show the index set
        // by FontColorFragment.setSelectedIndex.
        if (currentTool == "FontBgColor") {
            try {
                FontColorFragment.getColorAdapter()?.notifyDataSetChanged()
            } catch (e: Exception) {
            }
            return
        }

        val fragment = FontColorFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "FontBgColor"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }

    private fun loadFontFragment() {
        // The refresh path redraws the font list, so fontStylePos from the touched sticker shows
        // as selected.
        if (currentTool == "Fonts") {
            try {
                FontListFragment.companion.adapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        val fragment = FontListFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "Fonts"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }

    private fun loadShadowFragment() {
        // The refresh path redraws the shadow colours and moves the X, Y and size bars to the
        // values onStickerTouch stored. A null colour adapter throws, and the bars are then left
        // unchanged.
        if (currentTool == "Shadow") {
            try {
                GlowFragment2.getColorAdapter()!!.notifyDataSetChanged()
                GlowFragment2.getSeekBarX()?.progress = GlowFragment2.getOffsetX()
                GlowFragment2.getSeekBarY()?.progress = GlowFragment2.getOffsetY()
                GlowFragment2.getGlowSizeSeekBar()?.progress = GlowFragment2.getGlowSize()
            } catch (e: Exception) {
            }
            return
        }

        val fragment = GlowFragment2()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerText, fragment)
            .commit()

        currentTool = "Shadow"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerText.visibility = View.VISIBLE
            }
        }
    }

    private fun loadImageHueFragment() {
        // The refresh path redraws the tint list with the index restored from tintColorPos.
        if (currentTool == "Hue") {
            HueFragment.companion.adapter?.notifyDataSetChanged()
            return
        }

        val fragment = HueFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerImage, fragment)
            .commit()

        currentTool = "Hue"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerImage.visibility = View.VISIBLE
            }
        }
    }

    private fun loadImage3DFragment() {
        // Shares the "3D" key with the text 3D tool. The refresh path moves the bars to the values
        // set by Image3DFragment.setValueX and setValueY.
        if (currentTool == "3D") {
            Image3DFragment.getSeekBarX()?.progress = Image3DFragment.getValueX()
            Image3DFragment.getSeekBarY()?.progress = Image3DFragment.getValueY()
            return
        }

        val fragment = Image3DFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerImage, fragment)
            .commit()

        currentTool = "3D"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerImage.visibility = View.VISIBLE
            }
        }
    }

    private fun loadImageFlipFragment() {
        // The flip panel has no restored values, so an active "Flip" panel is simply left in
        // place.
        if (currentTool == "Flip") return

        val fragment = FlipImageFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerImage, fragment)
            .commit()

        currentTool = "Flip"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerImage.visibility = View.VISIBLE
            }
        }
    }

    private fun loadImageOpacityFragment() {
        // The refresh path moves the seek bar to the opacity read from imageAlpha. Errors are
        // printed and ignored.
        if (currentTool == "Opacity") {
            try {
                OpacityFragment.companion.seekBar?.progress = OpacityFragment.companion.opacity
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        val fragment = OpacityFragment()
        fragment.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootContainerImage, fragment)
            .commit()

        currentTool = "Opacity"

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                bind.rootContainerImage.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Opens a full-screen dialog with a transparent background for editing the selected sticker's
     * text. It cannot be cancelled with back; it closes through either button.
     */
    private fun openTextEditDialog() {
        val editDialog = Dialog(this, R.style.MyDialog)
        editDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        editDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        editDialog.setCancelable(false)
        editDialog.setContentView(R.layout.dialog_box)
        val txtText = editDialog.findViewById<EditText>(R.id.edtTextSticker)
        // The field is filled with the selected sticker's text. Without a selection it shows "Text
        // Art" when there are no stickers, and is otherwise left empty.
        txtText.setText(
            if (selectedSticker != null) selectedSticker!!.text else if (Activity_Dashboard.Companion.stickers.isEmpty()) "Text Art" else ""
        )
        txtText.setSelection(txtText.text.toString().length)
        val textView = editDialog.findViewById<TextView>(R.id.btnPositive)
        textView.setOnClickListener {
            // Blank or whitespace-only input shows a toast and keeps the dialog open.
            if (TextUtils.isEmpty(txtText.text.toString().trim())) {
                Toast.makeText(this, "Please Enter Text", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The text is only applied when a sticker is selected; otherwise the button just
            // invalidates the canvas and the dialog stays open.
            if (!(selectedSticker == null)) {
                selectedSticker!!.setText(
                    txtText.text.toString(),
                    false
                )
                // stickerIndex must be set whenever selectedSticker is, because of the !!. The
                // model stores the text untrimmed, exactly as typed.
                Activity_Dashboard.Companion.stickers[stickerIndex!!]!!.mainText = txtText.text.toString()
                // Multicolour is reapplied to the new text from
                // ColorListFragment.selectedGradientIndex, and that position is written back to the
                // model.
                if (Activity_Dashboard.Companion.stickers[stickerIndex!!]!!.isMultiColor) {
                    Activity_Dashboard.Companion.stickers[stickerIndex!!]!!.multiPos =
                        ColorListFragment.selectedGradientIndex
                    selectedSticker?.setMulticolor(
                        AppSettings.gradientColors[ColorListFragment.selectedGradientIndex].toCollection(ArrayList())
                    )
                    val index = stickerIndex
                    if (index != null && Activity_Dashboard.Companion.stickers[index]!!.textShadowProgress == 0) {
                        Activity_Dashboard.Companion.stickers[index]!!.isShadow = true
                        Activity_Dashboard.Companion.stickers[index]!!.textShadowProgress = 10
                        // Here the default shadow of 10, black, with no offset, is drawn straight
                        // through the text view's shadow layer rather than through the sticker's
                        // shadow setters used in onGradientSelected.
                        selectedSticker!!.textView?.setShadowLayer(10f, 0f, 0f, Color.BLACK)
                        Activity_Dashboard.Companion.stickers[index]!!.textShadowColor = Color.BLACK
                    }
                }
                bind.dragListView.visibility = View.GONE
                editDialog.dismiss()
            }
            bind.stickerView.invalidate()
        }
        val btnNagative = editDialog.findViewById<ImageView>(R.id.btnNagative)
        btnNagative.setOnClickListener { v: View -> editDialog.dismiss() }
        // show is skipped if the dialog is already showing.
        if (!editDialog.isShowing) editDialog.show()
    }

    private fun showTextToolPanel(pos: Int) {
        val toolTitle = textToolItems?.get(pos)?.name

        // The tool is chosen by its localised name, and the first matching branch wins. A resource
        // value of "Shadow" goes to loadShadowFragment before the literal "Shadow" branch is
        // reached. The literal names match only if an item carries that exact name.
        when (toolTitle) {
            resources.getString(R.string.font) -> loadFontFragment()
            resources.getString(R.string.shadow) -> loadShadowFragment()
            "Curve", "FontType" -> {}
            resources.getString(R.string.stroke) -> loadStrokeFragment()
            resources.getString(R.string.bg_color) -> loadFontBgColorFragment()
            resources.getString(R.string.color) -> loadColorTextFragment()
            "Shadow", "Filters" -> {}
            "Edit" -> openTextEditDialog()
            resources.getString(R.string.threed) -> load3DTextFragment()
            resources.getString(R.string.opacity) -> loadOpacityTextFragment()
        }

        // An "Edit" item opens a dialog instead of a panel, so the highlight stays on the previous
        // tool.
        if (textToolItems?.get(pos)?.name != "Edit") {
            textToolItems?.forEachIndexed { i, item -> item.selected = i == pos }
            textToolAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Callers pass a tool's display name. Loaders compare currentTool with their own keys, so this
     * decides whether the next loader call replaces its fragment or refreshes it.
     */
    fun setCurrentTool(tool: String) {
        currentTool = tool
    }

    private fun showImageToolPanel(pos: Int) {
        // Like showTextToolPanel, but every click moves the highlight, since each image tool opens
        // a panel.
        val toolTitle = imageToolItems?.get(pos)?.name

        when (toolTitle) {
            resources.getString(R.string.flip) -> loadImageFlipFragment()
            resources.getString(R.string.color) -> loadImageHueFragment()
            resources.getString(R.string.threed) -> loadImage3DFragment()
            resources.getString(R.string.opacity) -> loadImageOpacityFragment()
        }

        imageToolItems?.forEachIndexed { i, item ->
            item.selected = i == pos
        }
        imageToolAdapter?.notifyDataSetChanged()
    }


    /**
     * Read by the canvas touch listener, which passes the value to hideEditor.
     */
    fun setAutoHide(hide: Boolean?) {
        autoHide = hide
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its own size, background first, then the view and
     * its children. A zero width or height makes createBitmap throw; the error is printed, the
     * bitmap stays null and saveBitmapToFile returns "".
     */
    fun captureView(v: View?): String {
        var b: Bitmap? = null
        try {
            b = Bitmap.createBitmap(v!!.width, v.height, Bitmap.Config.ARGB_8888)
            val c = Canvas(b!!)
            v.layoutParams.height = bind.stickerView.height
            v.layoutParams.width = bind.stickerView.width
            val bgDrawable = v.background
            if (bgDrawable != null) bgDrawable.draw(c) else c.drawColor(Color.TRANSPARENT)
            v.draw(c)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns the saved file's absolute path, or "" when no bitmap was drawn or written.
        return saveBitmapToFile(b)
    }

    private fun saveBitmapToFile(b: Bitmap?): String {
        // File names have second precision, so two saves in the same second write to the same
        // name, and FileOutputStream overwrites the earlier file.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // Files go to a "Curve Text on Photos" folder under the public Pictures directory, which
        // is created on first use.
        val path = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .path
                    + File.separator + "Curve Text on Photos"
        )
        if (!path.exists()) {
            path.mkdirs()
        }
        val savedImagePath: String
        if (b != null) {
            val file = File(path, "$timestamp.png")
            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // The path is recorded before writing, but a failed write returns "" in the catch
            // below, so callers only get a path when compress and close succeeded.
            savedImagePath = file.absolutePath
            var out: FileOutputStream? = null
            try {
                out = FileOutputStream(file)
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                b.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.close()
                try {
                    // The media scan asks the system to index the new file; its completion
                    // callback does nothing, and a scan failure still keeps the saved path.
                    MediaScannerConnection.scanFile(
                        applicationContext,
                        arrayOf(file.absolutePath),
                        null,
                        object : MediaScannerConnection.OnScanCompletedListener {
                            override fun onScanCompleted(path: String?, uri: Uri?) {
                            }
                        }
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            } finally {
                try {
                    out?.flush()
                    out?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            System.gc()
            Runtime.getRuntime().gc()
            registerImageInMediaStore(file)
        } else {
            Log.e("TAG", "Not Saved Image >")
            savedImagePath = ""
        }
        return savedImagePath
    }

    /**
     * Registers the file with MediaStore using the absolute path in the DATA column. The returned
     * URI is not used.
     */
    private fun registerImageInMediaStore(file: File) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATA, file.absolutePath)
        try {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            // Android 11+ refuses the DATA column; scanFile has already registered the file.
            e.printStackTrace()
        }
    }

    /**
     * Logs one analytics event for a saved image. Any failure is printed and the save continues.
     */
    fun logSaveEvent() {
        try {
            val bundle = Bundle()
            bundle.putString("SaveImage", "TextArtImage")
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this@EditActivity)
            mFirebaseAnalytics.logEvent("curvetext_event", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * After an interstitial closes or fails to show, Activity_Share opens with the file path in
     * the "image share" extra. Showing the ad starts nothing by itself.
     */
    fun shareImage(path: String) {
        val interstitialAd = InterstitialAdHelper.getInstance()!!
        val shareAction = {
            val intent = Intent(this, Activity_Share::class.java)
            intent.putExtra("image share", path)
            startActivity(intent)
        }

        interstitialAd.showInterstitialAd(
            this,
            true,
            onDismiss = shareAction,
            onAdShowed = {},
            onAdFailed = shareAction
        )
    }

    /**
     * Only replaces selectedSticker. Borders and stickerIndex are left alone, so after the layer
     * list's lock or visibility toggles, stickerIndex may still name a different sticker.
     */
    fun setSelectedSticker(sticker: FitLayout?) {
        this.selectedSticker = sticker
    }


    /**
     * Returns the live list rather than a copy, so changes made through it affect this activity's
     * order.
     */
    fun getStickerViews(): ArrayList<FitLayout> {
        return stickerViews
    }

    fun getSelectedSticker(): FitLayout? {
        return selectedSticker
    }

    /**
     * Returns the live text tool list that onStickerTouch scans for the highlighted item.
     */
    fun getTextToolItems(): java.util.ArrayList<BackgroundItem>? {
        return textToolItems
    }

    fun getImageToolItems(): java.util.ArrayList<BackgroundItem>? {
        return imageToolItems
    }

    /**
     * Every caller in this activity passes true for showTextDialog, and the call returns before
     * the coroutine has added the view.
     */
    fun addSticker(stickerAsset: StickerModel, showTextDialog: Boolean? = false) {
        lifecycleScope.launch {
            // hideEditor sets selectedSticker to null, so it must run before the new view is
            // selected (showTextDialog true) in addStickerCoroutine.
            hideEditor(false)

            // Every caller adds the model to stickerList before calling addSticker, so the new
            // view lands at the same index in stickerViews.
            addStickerCoroutine(stickerAsset, this@EditActivity, showTextDialog)
        }

    }

    /**
     * Resets the screen to the main tool row: text and image panels are hidden, the border of the
     * selected sticker is hidden and the selection is cleared. stickerIndex is left unchanged.
     */
    fun hideEditor(AutoHide: Boolean? = false) {
        bind.rootContainerText.visibility = View.GONE
        bind.rootContainerImage.visibility = View.GONE
        bind.rcvTextFun.visibility = View.GONE
        bind.rcvImageFun.visibility = View.GONE
        bind.rootContainerMain.visibility = View.VISIBLE
        bind.rcvMainFun.visibility = View.VISIBLE

        selectedSticker?.setBorderVisibility(false)
        selectedSticker = null
        autoHide = false
        // When AppSettings.stickerDataList is empty, Backgrounds is highlighted and its panel
        // loaded. loadBackgroundFragment returns early if "Background" is already the current
        // tool.
        if (AppSettings.stickerDataList.size == 0) {
            try {
                mainToolItems?.forEachIndexed { i, item ->
                    item.selected = i == 0
                }
                mainToolAdapter?.notifyDataSetChanged()
                loadBackgroundFragment()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
