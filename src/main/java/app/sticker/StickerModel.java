/*
 * Holds the editable state of one sticker item as plain mutable fields: its type, text, colors,
 * shadow and outline settings, size bounds, position, rotations, flips and style selections.
 * Values enter through the 58-parameter constructor, either directly or through the mask
 * constructor that swaps chosen arguments for defaults. The no-argument constructor uses that mask
 * path to build an all-default instance. After construction most fields change through setters,
 * but some can only be read and some can only be written. equals, hashCode and toString visit the
 * fields in constructor order, and the two original-size fields, set later, stay outside all
 * three.
 */
package app.sticker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mutable holder for one sticker item's text, color, transform and style state. Equality, hashing
 * and the string form all cover every one of the 58 constructor fields, so two models are equal
 * only when every such field matches.
 */
public final class StickerModel {
   private String itemType;
   /**
    * Non-null. The constructor and setMainText both reject null, and the mask constructor
    * substitutes "" when its bit is set.
    */
   private String mainText;
   /**
    * Defaults to 255 through the mask constructor. The value is stored as given, so a caller
    * passing 300 or -5 gets exactly that back from getTextBgAlpha.
    */
   private int textBgAlpha;
   /**
    * Defaults to 0. No code here ties it to textBgAlpha; the two are stored and compared
    * independently.
    */
   private int textBgColor;
   /**
    * This field has a getter but no setter, so it keeps its constructor value for the life of the
    * object. The same holds for marginPosition, textStrokeColor, textStrokeWidth, tempText and itemBlur.
    */
   private String textBgImage;
   /**
    * Defaults to "" through the mask constructor and cannot be changed afterwards.
    */
   private String marginPosition;
   private String textFontName;
   /**
    * itemPositionX, itemPositionY and itemRotation default to 0.0F. Because equals uses
    * Float.compare and hashCode uses Float.hashCode, 0.0F and -0.0F count as different values
    * here, and NaN equals NaN.
    */
   private float itemPositionX;
   private float itemPositionY;
   private float itemRotation;
   /**
    * Defaults to -16777216, which is 0xFF000000 read as a signed int. The four shadow values after
    * it default to 0.
    */
   private int textShadowColor;
   private int textShadowProgress;
   private int textShadowX;
   private int textShadowY;
   /**
    * Defaults to 100, whereas itemOpacity defaults to 255. The class never converts between the
    * two or checks either against a range.
    */
   private int textOpacity;
   private int textOutlineColor;
   private int textOutlineSize;
   /**
    * Defaults to -1, which is 0xFFFFFFFF read as a signed int; the outline color and size above
    * default to 0.
    */
   private int textColor;
   /**
    * itemHeight, itemWidth and their four min and max bounds all default to 0. No code here keeps
    * the size within the bounds, or min at or below max, so the setters may leave any combination.
    */
   private int itemHeight;
   private int itemWidth;
   private int itemMinHeight;
   private int itemMaxHeight;
   private int itemMinWidth;
   private int itemMaxWidth;
   /**
    * textStrokeColor and textStrokeWidth have getters only and default to 0, while isStroke below
    * has a setter. Toggling isStroke therefore never changes the stroke color or width held here.
    */
   private int textStrokeColor;
   private int textStrokeWidth;
   private boolean isStroke;
   /**
    * itemRotateX and itemRotateY are floats defaulting to 0.0F. They are separate from the int
    * fields stickerRotateX and stickerRotateY, and nothing here copies one pair into the other.
    */
   private float itemRotateX;
   private float itemRotateY;
   @NotNull
   private String tempText;
   /**
    * Has a getter but no setter and defaults to 0, so its constructor value stays for the object's
    * lifetime.
    */
   private int itemBlur;
   /**
    * Defaults to -1. Setting it does not change isTintApply or tintColorPos; each of the three is
    * written on its own.
    */
   private int itemTintColor;
   private int itemOpacity;
   /**
    * Both flip flags default to false and are independent of lastFlipAction. Setting a flag leaves
    * that string as it was.
    */
   private boolean isFlippedHorizontal;
   private boolean isFlippedVertical;
   @Nullable
   private String mainBg;
   @Nullable
   private Integer position;
   /**
    * stickerRotateX and stickerRotateY have setters but no getters and default to 0.
    */
   private int stickerRotateX;
   private int stickerRotateY;
   /**
    * positionSingleColor and positionTextBgColor both default to -1.
    */
   private int positionSingleColor;
   private int positionTextBgColor;
   /**
    * Each style flag below pairs with an int position that defaults to -1, except textShadowPos,
    * which defaults to 0. No code enforces that only one of isTexture, isGradient, isSingleColor
    * or isMultiColor is true, so several can be set at once.
    */
   private boolean isTexture;
   private int texturePos;
   private boolean isGradient;
   private int gradientPos;
   private boolean isSingleColor;
   private boolean isMultiColor;
   private int multiPos;
   private boolean isFontStyle;
   private int fontStylePos;
   private boolean isShadow;
   private int textShadowPos;
   private int tintColorPos;
   /**
    * bold, italic and underline have no getter or setter. They are fixed by the constructor,
    * default to false, and show only through equals, hashCode and toString.
    */
   private boolean bold;
   private boolean italic;
   private boolean underline;
   @NotNull
   private String lastFlipAction;
   /**
    * Defaults to false and can be written through setTintApply but not read back except through
    * equals, hashCode and toString.
    */
   private boolean isTintApply;
   /**
    * Size of the canvas the sticker was placed on (EditActivity). Set after construction only, and
    * not part of equals, hashCode or toString.
    */
   private int originalWidth;
   /**
    * Paired with originalWidth. No constructor assigns it, so every new instance starts at 0 until
    * setOriginalHeight runs, and changing it never alters equality or the hash.
    */
   private int originalHeight;

   @Nullable
   public final String getItemType() {
      return this.itemType;
   }

   /**
    * Accepts null, unlike setMainText, so callers reading getItemType must handle a null result.
    */
   public final void setItemType(@Nullable String itemType) {
      this.itemType = itemType;
   }

   @NotNull
   public final String getMainText() {
      return this.mainText;
   }

   public final void setMainText(@NotNull String mainText) {
      // Intrinsics.checkNotNullParameter fails on null before the assignment, so a rejected call
      // leaves the previous mainText in place.
      Intrinsics.checkNotNullParameter(mainText, "<set-?>");
      this.mainText = mainText;
   }

   public final int getTextBgAlpha() {
      return this.textBgAlpha;
   }

   public final void setTextBgAlpha(int textBgAlpha) {
      this.textBgAlpha = textBgAlpha;
   }

   public final int getTextBgColor() {
      return this.textBgColor;
   }

   public final void setTextBgColor(int textBgColor) {
      this.textBgColor = textBgColor;
   }

   @NotNull
   public final String getTextBgImage() {
      return this.textBgImage;
   }

   @NotNull
   public final String getMarginPosition() {
      return this.marginPosition;
   }

   @NotNull
   public final String getTextFontName() {
      return this.textFontName;
   }

   public final void setTextFontName(@NotNull String textFontName) {
      // Same guard as setMainText: a null font name is rejected and the stored name is kept.
      Intrinsics.checkNotNullParameter(textFontName, "<set-?>");
      this.textFontName = textFontName;
   }

   public final float getItemPositionX() {
      return this.itemPositionX;
   }

   public final void setItemPositionX(float itemPositionX) {
      this.itemPositionX = itemPositionX;
   }

   public final float getItemPositionY() {
      return this.itemPositionY;
   }

   public final void setItemPositionY(float itemPositionY) {
      this.itemPositionY = itemPositionY;
   }

   public final float getItemRotation() {
      return this.itemRotation;
   }

   public final void setItemRotation(float itemRotation) {
      this.itemRotation = itemRotation;
   }

   public final int getTextShadowColor() {
      return this.textShadowColor;
   }

   public final void setTextShadowColor(int textShadowColor) {
      this.textShadowColor = textShadowColor;
   }

   public final int getTextShadowProgress() {
      return this.textShadowProgress;
   }

   public final void setTextShadowProgress(int textShadowProgress) {
      this.textShadowProgress = textShadowProgress;
   }

   public final int getTextShadowX() {
      return this.textShadowX;
   }

   public final void setTextShadowX(int textShadowX) {
      this.textShadowX = textShadowX;
   }

   public final int getTextShadowY() {
      return this.textShadowY;
   }

   public final void setTextShadowY(int textShadowY) {
      this.textShadowY = textShadowY;
   }

   public final int getTextOpacity() {
      return this.textOpacity;
   }

   public final void setTextOpacity(int textOpacity) {
      this.textOpacity = textOpacity;
   }

   public final int getTextOutlineColor() {
      return this.textOutlineColor;
   }

   public final void setTextOutlineColor(int textOutlineColor) {
      this.textOutlineColor = textOutlineColor;
   }

   public final int getTextOutlineSize() {
      return this.textOutlineSize;
   }

   public final void setTextOutlineSize(int textOutlineSize) {
      this.textOutlineSize = textOutlineSize;
   }

   public final int getTextColor() {
      return this.textColor;
   }

   public final void setTextColor(int textColor) {
      this.textColor = textColor;
   }

   public final int getItemHeight() {
      return this.itemHeight;
   }

   public final void setItemHeight(int itemHeight) {
      this.itemHeight = itemHeight;
   }

   public final int getItemWidth() {
      return this.itemWidth;
   }

   public final void setItemWidth(int itemWidth) {
      this.itemWidth = itemWidth;
   }

   public final int getItemMinHeight() {
      return this.itemMinHeight;
   }

   public final void setItemMinHeight(int itemMinHeight) {
      this.itemMinHeight = itemMinHeight;
   }

   public final int getItemMaxHeight() {
      return this.itemMaxHeight;
   }

   public final void setItemMaxHeight(int itemMaxHeight) {
      this.itemMaxHeight = itemMaxHeight;
   }

   public final int getItemMinWidth() {
      return this.itemMinWidth;
   }

   public final void setItemMinWidth(int itemMinWidth) {
      this.itemMinWidth = itemMinWidth;
   }

   public final int getItemMaxWidth() {
      return this.itemMaxWidth;
   }

   public final void setItemMaxWidth(int itemMaxWidth) {
      this.itemMaxWidth = itemMaxWidth;
   }

   public final int getTextStrokeColor() {
      return this.textStrokeColor;
   }

   public final int getTextStrokeWidth() {
      return this.textStrokeWidth;
   }

   public final boolean isStroke() {
      return this.isStroke;
   }

   public final void setStroke(boolean isStroke) {
      this.isStroke = isStroke;
   }

   public final float getItemRotateX() {
      return this.itemRotateX;
   }

   public final void setItemRotateX(float itemRotateX) {
      this.itemRotateX = itemRotateX;
   }

   public final float getItemRotateY() {
      return this.itemRotateY;
   }

   public final void setItemRotateY(float itemRotateY) {
      this.itemRotateY = itemRotateY;
   }

   @NotNull
   public final String getTempText() {
      return this.tempText;
   }

   public final int getItemBlur() {
      return this.itemBlur;
   }

   /**
    * Only stores the color. It does not set isTintApply or tintColorPos.
    */
   public final void setItemTintColor(int itemTintColor) {
      this.itemTintColor = itemTintColor;
   }

   public final int getItemTintColor() {
      return this.itemTintColor;
   }

   /**
    * Stored without clamping; defaults to 255 through the mask constructor.
    */
   public final void setItemOpacity(int itemOpacity) {
      this.itemOpacity = itemOpacity;
   }

   public final int getItemOpacity() {
      return this.itemOpacity;
   }

   public final boolean isFlippedHorizontal() {
      return this.isFlippedHorizontal;
   }

   /**
    * Flips only this flag. The vertical flag and lastFlipAction keep their values.
    */
   public final void setFlippedHorizontal(boolean isFlippedHorizontal) {
      this.isFlippedHorizontal = isFlippedHorizontal;
   }

   public final boolean isFlippedVertical() {
      return this.isFlippedVertical;
   }

   public final void setFlippedVertical(boolean isFlippedVertical) {
      this.isFlippedVertical = isFlippedVertical;
   }

   public final void setMainBg(@Nullable String mainBg) {
      this.mainBg = mainBg;
   }

   /**
    * Accepts null, which resets position to the same value the mask constructor uses by default.
    */
   public final void setPosition(@Nullable Integer position) {
      this.position = position;
   }

   public final void setStickerRotateX(int stickerRotateX) {
      this.stickerRotateX = stickerRotateX;
   }

   public final void setStickerRotateY(int stickerRotateY) {
      this.stickerRotateY = stickerRotateY;
   }

   public final int getPositionSingleColor() {
      return this.positionSingleColor;
   }

   public final void setPositionSingleColor(int positionSingleColor) {
      this.positionSingleColor = positionSingleColor;
   }

   public final int getPositionTextBgColor() {
      return this.positionTextBgColor;
   }

   public final void setPositionTextBgColor(int positionTextBgColor) {
      this.positionTextBgColor = positionTextBgColor;
   }

   public final boolean isTexture() {
      return this.isTexture;
   }

   /**
    * Sets the flag alone. texturePos and the other style flags are left unchanged.
    */
   public final void setTexture(boolean isTexture) {
      this.isTexture = isTexture;
   }

   public final int getTexturePos() {
      return this.texturePos;
   }

   public final void setTexturePos(int texturePos) {
      this.texturePos = texturePos;
   }

   public final boolean isGradient() {
      return this.isGradient;
   }

   public final void setGradient(boolean isGradient) {
      this.isGradient = isGradient;
   }

   public final int getGradientPos() {
      return this.gradientPos;
   }

   public final void setGradientPos(int gradientPos) {
      this.gradientPos = gradientPos;
   }

   public final boolean isSingleColor() {
      return this.isSingleColor;
   }

   public final void setSingleColor(boolean isSingleColor) {
      this.isSingleColor = isSingleColor;
   }

   public final boolean isMultiColor() {
      return this.isMultiColor;
   }

   public final void setMultiColor(boolean isMultiColor) {
      this.isMultiColor = isMultiColor;
   }

   public final int getMultiPos() {
      return this.multiPos;
   }

   public final void setMultiPos(int multiPos) {
      this.multiPos = multiPos;
   }

   public final boolean isFontStyle() {
      return this.isFontStyle;
   }

   public final void setFontStyle(boolean isFontStyle) {
      this.isFontStyle = isFontStyle;
   }

   public final int getFontStylePos() {
      return this.fontStylePos;
   }

   public final void setFontStylePos(int fontStylePos) {
      this.fontStylePos = fontStylePos;
   }

   public final boolean isShadow() {
      return this.isShadow;
   }

   /**
    * Sets the flag alone. The shadow color, offsets, progress and textShadowPos keep their values.
    */
   public final void setShadow(boolean isShadow) {
      this.isShadow = isShadow;
   }

   public final int getTextShadowPos() {
      return this.textShadowPos;
   }

   public final void setTextShadowPos(int textShadowPos) {
      this.textShadowPos = textShadowPos;
   }

   public final int getTintColorPos() {
      return this.tintColorPos;
   }

   public final void setTintColorPos(int tintColorPos) {
      this.tintColorPos = tintColorPos;
   }

   public final void setLastFlipAction(@NotNull String lastFlipAction) {
      // Rejects null with the same guard as the other non-null string setters, leaving the old
      // action on failure.
      Intrinsics.checkNotNullParameter(lastFlipAction, "<set-?>");
      this.lastFlipAction = lastFlipAction;
   }

   /**
    * Returns 0 until setOriginalWidth is called, because no constructor writes this field.
    */
   public final int getOriginalWidth() {
      return this.originalWidth;
   }

   public final void setOriginalWidth(int originalWidth) {
      this.originalWidth = originalWidth;
   }

   public final int getOriginalHeight() {
      return this.originalHeight;
   }

   public final void setOriginalHeight(int originalHeight) {
      this.originalHeight = originalHeight;
   }

   /**
    * Stores the flag without touching itemTintColor or tintColorPos.
    */
   public final void setTintApply(boolean isTintApply) {
      this.isTintApply = isTintApply;
   }

   /**
    * The six non-null strings go through Intrinsics.checkNotNullParameter before any field is assigned. Numeric values
    * are stored exactly as given. Nothing here clamps alpha or opacity, or checks itemWidth and
    * itemHeight against their min and max bounds.
    */
   public StickerModel(@Nullable String itemType, @NotNull String mainText, int textBgAlpha, int textBgColor, @NotNull String textBgImage, @NotNull String marginPosition, @NotNull String textFontName, float itemPositionX, float itemPositionY, float itemRotation, int textShadowColor, int textShadowProgress, int textShadowX, int textShadowY, int textOpacity, int textOutlineColor, int textOutlineSize, int textColor, int itemHeight, int itemWidth, int itemMinHeight, int itemMaxHeight, int itemMinWidth, int itemMaxWidth, int textStrokeColor, int textStrokeWidth, boolean isStroke, float itemRotateX, float itemRotateY, @NotNull String tempText, int itemBlur, int itemTintColor, int itemOpacity, boolean isFlippedHorizontal, boolean isFlippedVertical, @Nullable String mainBg, @Nullable Integer position, int stickerRotateX, int stickerRotateY, int positionSingleColor, int positionTextBgColor, boolean isTexture, int texturePos, boolean isGradient, int gradientPos, boolean isSingleColor, boolean isMultiColor, int multiPos, boolean isFontStyle, int fontStylePos, boolean isShadow, int textShadowPos, int tintColorPos, boolean bold, boolean italic, boolean underline, @NotNull String lastFlipAction, boolean isTintApply) {
      // Every assignment below follows the six null checks, so a null non-null string makes the
      // constructor fail before any field is written and no instance is returned.
      super();
      // Checks run in parameter order, so when several are null, the failure names the first of
      // mainText, textBgImage, marginPosition, textFontName, tempText or lastFlipAction.
      Intrinsics.checkNotNullParameter(mainText, "mainText");
      Intrinsics.checkNotNullParameter(textBgImage, "textBgImage");
      Intrinsics.checkNotNullParameter(marginPosition, "marginPosition");
      Intrinsics.checkNotNullParameter(textFontName, "textFontName");
      Intrinsics.checkNotNullParameter(tempText, "tempText");
      Intrinsics.checkNotNullParameter(lastFlipAction, "lastFlipAction");
      this.itemType = itemType;
      this.mainText = mainText;
      this.textBgAlpha = textBgAlpha;
      this.textBgColor = textBgColor;
      this.textBgImage = textBgImage;
      this.marginPosition = marginPosition;
      this.textFontName = textFontName;
      this.itemPositionX = itemPositionX;
      this.itemPositionY = itemPositionY;
      this.itemRotation = itemRotation;
      this.textShadowColor = textShadowColor;
      this.textShadowProgress = textShadowProgress;
      this.textShadowX = textShadowX;
      this.textShadowY = textShadowY;
      this.textOpacity = textOpacity;
      this.textOutlineColor = textOutlineColor;
      this.textOutlineSize = textOutlineSize;
      this.textColor = textColor;
      this.itemHeight = itemHeight;
      this.itemWidth = itemWidth;
      this.itemMinHeight = itemMinHeight;
      this.itemMaxHeight = itemMaxHeight;
      this.itemMinWidth = itemMinWidth;
      this.itemMaxWidth = itemMaxWidth;
      this.textStrokeColor = textStrokeColor;
      this.textStrokeWidth = textStrokeWidth;
      this.isStroke = isStroke;
      this.itemRotateX = itemRotateX;
      this.itemRotateY = itemRotateY;
      this.tempText = tempText;
      this.itemBlur = itemBlur;
      this.itemTintColor = itemTintColor;
      this.itemOpacity = itemOpacity;
      this.isFlippedHorizontal = isFlippedHorizontal;
      this.isFlippedVertical = isFlippedVertical;
      this.mainBg = mainBg;
      this.position = position;
      this.stickerRotateX = stickerRotateX;
      this.stickerRotateY = stickerRotateY;
      this.positionSingleColor = positionSingleColor;
      this.positionTextBgColor = positionTextBgColor;
      this.isTexture = isTexture;
      this.texturePos = texturePos;
      this.isGradient = isGradient;
      this.gradientPos = gradientPos;
      this.isSingleColor = isSingleColor;
      this.isMultiColor = isMultiColor;
      this.multiPos = multiPos;
      this.isFontStyle = isFontStyle;
      this.fontStylePos = fontStylePos;
      this.isShadow = isShadow;
      this.textShadowPos = textShadowPos;
      this.tintColorPos = tintColorPos;
      this.bold = bold;
      this.italic = italic;
      this.underline = underline;
      this.lastFlipAction = lastFlipAction;
      this.isTintApply = isTintApply;
   }

   // Each bit set in mask (first 32 parameters) or mask2 (the rest) replaces that parameter with its default value.
   public StickerModel(String itemType, String mainText, int textBgAlpha, int textBgColor, String textBgImage, String marginPosition, String textFontName, float itemPositionX, float itemPositionY, float itemRotation, int textShadowColor, int textShadowProgress, int textShadowX, int textShadowY, int textOpacity, int textOutlineColor, int textOutlineSize, int textColor, int itemHeight, int itemWidth, int itemMinHeight, int itemMaxHeight, int itemMinWidth, int itemMaxWidth, int textStrokeColor, int textStrokeWidth, boolean isStroke, float itemRotateX, float itemRotateY, String tempText, int itemBlur, int itemTintColor, int itemOpacity, boolean isFlippedHorizontal, boolean isFlippedVertical, String mainBg, Integer position, int stickerRotateX, int stickerRotateY, int positionSingleColor, int positionTextBgColor, boolean isTexture, int texturePos, boolean isGradient, int gradientPos, boolean isSingleColor, boolean isMultiColor, int multiPos, boolean isFontStyle, int fontStylePos, boolean isShadow, int textShadowPos, int tintColorPos, boolean bold, boolean italic, boolean underline, String lastFlipAction, boolean isTintApply, int mask, int mask2, DefaultConstructorMarker marker) {
      // Bit k of mask picks parameter k+1 for k from 0 to 31, and bit k of mask2 picks parameter
      // k+33. For example, mask = 2 | 4 = 6 with mask2 = 0 replaces only mainText with "" and
      // textBgAlpha with 255 and keeps every other argument. A null passed for a non-null string
      // whose bit is clear still reaches the primary constructor's checks and fails there. The
      // marker argument is never read.
      this((mask & 1) != 0 ? null : itemType,
            (mask & 2) != 0 ? "" : mainText,
            (mask & 4) != 0 ? 255 : textBgAlpha,
            (mask & 8) != 0 ? 0 : textBgColor,
            (mask & 16) != 0 ? "0" : textBgImage,
            (mask & 32) != 0 ? "" : marginPosition,
            (mask & 64) != 0 ? "" : textFontName,
            (mask & 128) != 0 ? 0.0F : itemPositionX,
            (mask & 256) != 0 ? 0.0F : itemPositionY,
            (mask & 512) != 0 ? 0.0F : itemRotation,
            (mask & 1024) != 0 ? -16777216 : textShadowColor,
            (mask & 2048) != 0 ? 0 : textShadowProgress,
            (mask & 4096) != 0 ? 0 : textShadowX,
            (mask & 8192) != 0 ? 0 : textShadowY,
            (mask & 16384) != 0 ? 100 : textOpacity,
            (mask & 32768) != 0 ? 0 : textOutlineColor,
            (mask & 65536) != 0 ? 0 : textOutlineSize,
            (mask & 131072) != 0 ? -1 : textColor,
            (mask & 262144) != 0 ? 0 : itemHeight,
            (mask & 524288) != 0 ? 0 : itemWidth,
            (mask & 1048576) != 0 ? 0 : itemMinHeight,
            (mask & 2097152) != 0 ? 0 : itemMaxHeight,
            (mask & 4194304) != 0 ? 0 : itemMinWidth,
            (mask & 8388608) != 0 ? 0 : itemMaxWidth,
            (mask & 16777216) != 0 ? 0 : textStrokeColor,
            (mask & 33554432) != 0 ? 0 : textStrokeWidth,
            (mask & 67108864) != 0 ? false : isStroke,
            (mask & 134217728) != 0 ? 0.0F : itemRotateX,
            (mask & 268435456) != 0 ? 0.0F : itemRotateY,
            (mask & 536870912) != 0 ? "" : tempText,
            (mask & 1073741824) != 0 ? 0 : itemBlur,
            (mask & Integer.MIN_VALUE) != 0 ? -1 : itemTintColor,
            (mask2 & 1) != 0 ? 255 : itemOpacity,
            (mask2 & 2) != 0 ? false : isFlippedHorizontal,
            (mask2 & 4) != 0 ? false : isFlippedVertical,
            (mask2 & 8) != 0 ? null : mainBg,
            (mask2 & 16) != 0 ? null : position,
            (mask2 & 32) != 0 ? 0 : stickerRotateX,
            (mask2 & 64) != 0 ? 0 : stickerRotateY,
            (mask2 & 128) != 0 ? -1 : positionSingleColor,
            (mask2 & 256) != 0 ? -1 : positionTextBgColor,
            (mask2 & 512) != 0 ? false : isTexture,
            (mask2 & 1024) != 0 ? -1 : texturePos,
            (mask2 & 2048) != 0 ? false : isGradient,
            (mask2 & 4096) != 0 ? -1 : gradientPos,
            (mask2 & 8192) != 0 ? false : isSingleColor,
            (mask2 & 16384) != 0 ? false : isMultiColor,
            (mask2 & 32768) != 0 ? -1 : multiPos,
            (mask2 & 65536) != 0 ? false : isFontStyle,
            (mask2 & 131072) != 0 ? -1 : fontStylePos,
            (mask2 & 262144) != 0 ? false : isShadow,
            (mask2 & 524288) != 0 ? 0 : textShadowPos,
            (mask2 & 1048576) != 0 ? -1 : tintColorPos,
            (mask2 & 2097152) != 0 ? false : bold,
            (mask2 & 4194304) != 0 ? false : italic,
            (mask2 & 8388608) != 0 ? false : underline,
            (mask2 & 16777216) != 0 ? "Default" : lastFlipAction,
            (mask2 & 33554432) != 0 ? false : isTintApply);
   }

   public StickerModel() {
      // mask = -1 sets all 32 bits and 67108863 is 2^26 - 1, setting the low 26 bits of mask2, one
      // for each of the remaining 26 parameters. Every placeholder argument is therefore replaced:
      // the null strings become "", "0" or "Default" before the null checks run, giving mainText
      // "", textBgAlpha 255, textOpacity 100, textColor -1, itemOpacity 255, most position fields
      // -1 and every flag false.
      this((String)null, (String)null, 0, 0, (String)null, (String)null, (String)null, 0.0F, 0.0F, 0.0F, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, 0.0F, 0.0F, (String)null, 0, 0, 0, false, false, (String)null, (Integer)null, 0, 0, 0, 0, false, 0, false, 0, false, false, 0, false, 0, false, 0, 0, false, false, false, (String)null, false, -1, 67108863, (DefaultConstructorMarker)null);
   }

   @NotNull
   public String toString() {
      // Lists all 58 constructor fields in order and leaves out originalWidth and originalHeight.
      // Four labels differ from their field names: texturePos prints as isTexturePos, gradientPos
      // as isGradientPos, multiPos as isMultiPos and fontStylePos as isFontStylePos. Null strings
      // and a null position print as "null".
      return "StickerModel(itemType=" + this.itemType + ", mainText=" + this.mainText + ", textBgAlpha=" + this.textBgAlpha + ", textBgColor=" + this.textBgColor + ", textBgImage=" + this.textBgImage + ", marginPosition=" + this.marginPosition + ", textFontName=" + this.textFontName + ", itemPositionX=" + this.itemPositionX + ", itemPositionY=" + this.itemPositionY + ", itemRotation=" + this.itemRotation + ", textShadowColor=" + this.textShadowColor + ", textShadowProgress=" + this.textShadowProgress + ", textShadowX=" + this.textShadowX + ", textShadowY=" + this.textShadowY + ", textOpacity=" + this.textOpacity + ", textOutlineColor=" + this.textOutlineColor + ", textOutlineSize=" + this.textOutlineSize + ", textColor=" + this.textColor + ", itemHeight=" + this.itemHeight + ", itemWidth=" + this.itemWidth + ", itemMinHeight=" + this.itemMinHeight + ", itemMaxHeight=" + this.itemMaxHeight + ", itemMinWidth=" + this.itemMinWidth + ", itemMaxWidth=" + this.itemMaxWidth + ", textStrokeColor=" + this.textStrokeColor + ", textStrokeWidth=" + this.textStrokeWidth + ", isStroke=" + this.isStroke + ", itemRotateX=" + this.itemRotateX + ", itemRotateY=" + this.itemRotateY + ", tempText=" + this.tempText + ", itemBlur=" + this.itemBlur + ", itemTintColor=" + this.itemTintColor + ", itemOpacity=" + this.itemOpacity + ", isFlippedHorizontal=" + this.isFlippedHorizontal + ", isFlippedVertical=" + this.isFlippedVertical + ", mainBg=" + this.mainBg + ", position=" + this.position + ", stickerRotateX=" + this.stickerRotateX + ", stickerRotateY=" + this.stickerRotateY + ", positionSingleColor=" + this.positionSingleColor + ", positionTextBgColor=" + this.positionTextBgColor + ", isTexture=" + this.isTexture + ", isTexturePos=" + this.texturePos + ", isGradient=" + this.isGradient + ", isGradientPos=" + this.gradientPos + ", isSingleColor=" + this.isSingleColor + ", isMultiColor=" + this.isMultiColor + ", isMultiPos=" + this.multiPos + ", isFontStyle=" + this.isFontStyle + ", isFontStylePos=" + this.fontStylePos + ", isShadow=" + this.isShadow + ", textShadowPos=" + this.textShadowPos + ", tintColorPos=" + this.tintColorPos + ", bold=" + this.bold + ", italic=" + this.italic + ", underline=" + this.underline + ", lastFlipAction=" + this.lastFlipAction + ", isTintApply=" + this.isTintApply + ")";
   }

   public int hashCode() {
      // Starts from itemType's hash, or 0 when it is null, then folds each later field in as
      // result * 31 + fieldHash, letting int overflow wrap. For example, itemType null and
      // mainText "" give 0 after two steps, because "".hashCode() is 0.
      int result = this.itemType == null ? 0 : this.itemType.hashCode();
      result = result * 31 + this.mainText.hashCode();
      result = result * 31 + Integer.hashCode(this.textBgAlpha);
      result = result * 31 + Integer.hashCode(this.textBgColor);
      result = result * 31 + this.textBgImage.hashCode();
      result = result * 31 + this.marginPosition.hashCode();
      result = result * 31 + this.textFontName.hashCode();
      // Float.hashCode hashes the float's bit pattern, matching the Float.compare tests in equals,
      // so values that equals treats as different, such as 0.0F and -0.0F, may hash differently.
      result = result * 31 + Float.hashCode(this.itemPositionX);
      result = result * 31 + Float.hashCode(this.itemPositionY);
      result = result * 31 + Float.hashCode(this.itemRotation);
      result = result * 31 + Integer.hashCode(this.textShadowColor);
      result = result * 31 + Integer.hashCode(this.textShadowProgress);
      result = result * 31 + Integer.hashCode(this.textShadowX);
      result = result * 31 + Integer.hashCode(this.textShadowY);
      result = result * 31 + Integer.hashCode(this.textOpacity);
      result = result * 31 + Integer.hashCode(this.textOutlineColor);
      result = result * 31 + Integer.hashCode(this.textOutlineSize);
      result = result * 31 + Integer.hashCode(this.textColor);
      result = result * 31 + Integer.hashCode(this.itemHeight);
      result = result * 31 + Integer.hashCode(this.itemWidth);
      result = result * 31 + Integer.hashCode(this.itemMinHeight);
      result = result * 31 + Integer.hashCode(this.itemMaxHeight);
      result = result * 31 + Integer.hashCode(this.itemMinWidth);
      result = result * 31 + Integer.hashCode(this.itemMaxWidth);
      result = result * 31 + Integer.hashCode(this.textStrokeColor);
      result = result * 31 + Integer.hashCode(this.textStrokeWidth);
      // Booleans contribute 1 for true and 0 for false, so a single flag change shifts the hash by
      // a power of 31 before wrapping.
      result = result * 31 + (this.isStroke ? 1 : 0);
      result = result * 31 + Float.hashCode(this.itemRotateX);
      result = result * 31 + Float.hashCode(this.itemRotateY);
      result = result * 31 + this.tempText.hashCode();
      result = result * 31 + Integer.hashCode(this.itemBlur);
      result = result * 31 + Integer.hashCode(this.itemTintColor);
      result = result * 31 + Integer.hashCode(this.itemOpacity);
      result = result * 31 + (this.isFlippedHorizontal ? 1 : 0);
      result = result * 31 + (this.isFlippedVertical ? 1 : 0);
      // Nullable fields contribute 0 when null, matching Intrinsics.areEqual in equals, which
      // treats two nulls as equal.
      result = result * 31 + (this.mainBg == null ? 0 : this.mainBg.hashCode());
      result = result * 31 + (this.position == null ? 0 : this.position.hashCode());
      result = result * 31 + Integer.hashCode(this.stickerRotateX);
      result = result * 31 + Integer.hashCode(this.stickerRotateY);
      result = result * 31 + Integer.hashCode(this.positionSingleColor);
      result = result * 31 + Integer.hashCode(this.positionTextBgColor);
      result = result * 31 + (this.isTexture ? 1 : 0);
      result = result * 31 + Integer.hashCode(this.texturePos);
      result = result * 31 + (this.isGradient ? 1 : 0);
      result = result * 31 + Integer.hashCode(this.gradientPos);
      result = result * 31 + (this.isSingleColor ? 1 : 0);
      result = result * 31 + (this.isMultiColor ? 1 : 0);
      result = result * 31 + Integer.hashCode(this.multiPos);
      result = result * 31 + (this.isFontStyle ? 1 : 0);
      result = result * 31 + Integer.hashCode(this.fontStylePos);
      result = result * 31 + (this.isShadow ? 1 : 0);
      result = result * 31 + Integer.hashCode(this.textShadowPos);
      result = result * 31 + Integer.hashCode(this.tintColorPos);
      result = result * 31 + (this.bold ? 1 : 0);
      result = result * 31 + (this.italic ? 1 : 0);
      result = result * 31 + (this.underline ? 1 : 0);
      result = result * 31 + this.lastFlipAction.hashCode();
      // Covers the same fields as equals, so equal models hash alike. Changing any covered field
      // through a setter while the model sits in a hash-based collection moves its hash, and
      // lookups by the old hash no longer find it. originalWidth and originalHeight can change
      // without that effect.
      result = result * 31 + (this.isTintApply ? 1 : 0);
      return result;
   }

   public boolean equals(@Nullable Object other) {
      // An identity match returns true at once without comparing the 58 fields.
      if (this == other) {
         return true;
      }
      // instanceof is false for null, so null returns false here. Because the class is final, a
      // plain instanceof test keeps equality symmetric.
      if (!(other instanceof StickerModel)) {
         return false;
      }
      StickerModel model = (StickerModel)other;
      // Intrinsics.areEqual treats two nulls as equal and otherwise uses the first value's equals,
      // so a null itemType matches only another null.
      if (!Intrinsics.areEqual(this.itemType, model.itemType)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.mainText, model.mainText)) {
         return false;
      }
      if (this.textBgAlpha != model.textBgAlpha) {
         return false;
      }
      if (this.textBgColor != model.textBgColor) {
         return false;
      }
      if (!Intrinsics.areEqual(this.textBgImage, model.textBgImage)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.marginPosition, model.marginPosition)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.textFontName, model.textFontName)) {
         return false;
      }
      // Float.compare rather than != is used, so NaN matches NaN and 0.0F differs from -0.0F,
      // matching Float.hashCode.
      if (Float.compare(this.itemPositionX, model.itemPositionX) != 0) {
         return false;
      }
      if (Float.compare(this.itemPositionY, model.itemPositionY) != 0) {
         return false;
      }
      if (Float.compare(this.itemRotation, model.itemRotation) != 0) {
         return false;
      }
      if (this.textShadowColor != model.textShadowColor) {
         return false;
      }
      if (this.textShadowProgress != model.textShadowProgress) {
         return false;
      }
      if (this.textShadowX != model.textShadowX) {
         return false;
      }
      if (this.textShadowY != model.textShadowY) {
         return false;
      }
      if (this.textOpacity != model.textOpacity) {
         return false;
      }
      if (this.textOutlineColor != model.textOutlineColor) {
         return false;
      }
      if (this.textOutlineSize != model.textOutlineSize) {
         return false;
      }
      if (this.textColor != model.textColor) {
         return false;
      }
      if (this.itemHeight != model.itemHeight) {
         return false;
      }
      if (this.itemWidth != model.itemWidth) {
         return false;
      }
      if (this.itemMinHeight != model.itemMinHeight) {
         return false;
      }
      if (this.itemMaxHeight != model.itemMaxHeight) {
         return false;
      }
      if (this.itemMinWidth != model.itemMinWidth) {
         return false;
      }
      if (this.itemMaxWidth != model.itemMaxWidth) {
         return false;
      }
      if (this.textStrokeColor != model.textStrokeColor) {
         return false;
      }
      if (this.textStrokeWidth != model.textStrokeWidth) {
         return false;
      }
      if (this.isStroke != model.isStroke) {
         return false;
      }
      if (Float.compare(this.itemRotateX, model.itemRotateX) != 0) {
         return false;
      }
      if (Float.compare(this.itemRotateY, model.itemRotateY) != 0) {
         return false;
      }
      if (!Intrinsics.areEqual(this.tempText, model.tempText)) {
         return false;
      }
      if (this.itemBlur != model.itemBlur) {
         return false;
      }
      if (this.itemTintColor != model.itemTintColor) {
         return false;
      }
      if (this.itemOpacity != model.itemOpacity) {
         return false;
      }
      if (this.isFlippedHorizontal != model.isFlippedHorizontal) {
         return false;
      }
      if (this.isFlippedVertical != model.isFlippedVertical) {
         return false;
      }
      if (!Intrinsics.areEqual(this.mainBg, model.mainBg)) {
         return false;
      }
      // Compares the boxed position by value through areEqual, so null matches only null and equal
      // numbers match regardless of object identity.
      if (!Intrinsics.areEqual(this.position, model.position)) {
         return false;
      }
      if (this.stickerRotateX != model.stickerRotateX) {
         return false;
      }
      if (this.stickerRotateY != model.stickerRotateY) {
         return false;
      }
      if (this.positionSingleColor != model.positionSingleColor) {
         return false;
      }
      if (this.positionTextBgColor != model.positionTextBgColor) {
         return false;
      }
      if (this.isTexture != model.isTexture) {
         return false;
      }
      if (this.texturePos != model.texturePos) {
         return false;
      }
      if (this.isGradient != model.isGradient) {
         return false;
      }
      if (this.gradientPos != model.gradientPos) {
         return false;
      }
      if (this.isSingleColor != model.isSingleColor) {
         return false;
      }
      if (this.isMultiColor != model.isMultiColor) {
         return false;
      }
      if (this.multiPos != model.multiPos) {
         return false;
      }
      if (this.isFontStyle != model.isFontStyle) {
         return false;
      }
      if (this.fontStylePos != model.fontStylePos) {
         return false;
      }
      if (this.isShadow != model.isShadow) {
         return false;
      }
      if (this.textShadowPos != model.textShadowPos) {
         return false;
      }
      if (this.tintColorPos != model.tintColorPos) {
         return false;
      }
      if (this.bold != model.bold) {
         return false;
      }
      if (this.italic != model.italic) {
         return false;
      }
      if (this.underline != model.underline) {
         return false;
      }
      if (!Intrinsics.areEqual(this.lastFlipAction, model.lastFlipAction)) {
         return false;
      }
      // Checks end in constructor order with isTintApply, the last field covered. Reaching this
      // line means all the other 57 fields matched, and originalWidth and originalHeight are never
      // compared.
      return this.isTintApply == model.isTintApply;
   }
}
