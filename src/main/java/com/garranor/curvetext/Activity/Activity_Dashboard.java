/*
 * Serves as the app's home screen: onClick sends each button tap to analytics, a permission check
 * where needed, and then its flow. Gallery and Shape set shape mode and open the image picker;
 * onImagePicked stores the Uri and shows an interstitial whose callbacks call launchCrop, and
 * onCropResult opens Activity_Quotes once a cropped bitmap exists. Text Art resets the static
 * text, size and sticker fields exposed through Companion, then opens EditActivity, while Creation
 * opens Activity_Creation behind an interstitial. The screen also applies the saved theme and
 * locale, shows a native ad in adMobView, and raises prompts on Back and when the reported latest
 * version code exceeds 35.
 */
package com.garranor.curvetext.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garranor.curvetext.R;
import com.garranor.curvetext.customstickerview.activities.EditActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.InterstitialAdHelper;

import app.adapters.EditToolAdapter;
import app.adapters.SelectableIconAdapter;

import app.colorpicker.TextureFragment;

import app.databinding.DashboardBinding;
import databinding.UnifiedAdBinding;

import app.locale.LocaleHelper;
import helpers.ThemeHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import settings.AppSettings;

import app.sticker.StickerModel;

import java.util.ArrayList;

public final class Activity_Dashboard extends AppCompatActivity implements View.OnClickListener {

    /**
     * Text Art sizes stay at 0 until the Text Art button sets both to 1024. Like the fields below
     * they are static, so the values outlive this instance and are read through Companion.
     */
    private static int textWidth;
    private static int textHeight;
    /**
     * Read-only entry point to the static Text Art state; getStickers returns the live list
     * itself, so changes made through it show up in this class.
     */
    public static final TextArtState Companion = new TextArtState(null);
    /**
     * Canvas size reported by Companion; nothing in this class changes it from 1024.
     */
    private static int canvasWidth = 1024;
    private static int canvasHeight = 1024;
    /**
     * Both text and stickers are cleared each time Text Art is chosen, before the starting sticker
     * is added.
     */
    private static String text = "";
    private static ArrayList<StickerModel> stickers = new ArrayList<>();

    private DashboardBinding binding;
    /**
     * Both launchers are final and built in the constructor; their results arrive in onCropResult
     * and onImagePicked respectively.
     */
    private final ActivityResultLauncher<Intent> cropLauncher;
    private final ActivityResultLauncher<Intent> pickLauncher;
    /**
     * The native ad now on screen, kept so it can be destroyed when a newer ad replaces it or when
     * the activity ends.
     */
    private NativeAd nativeAd;

    /**
     * API 33 and later request READ_MEDIA_IMAGES alone; older versions request both external
     * storage permissions. The choice is made once per instance.
     */
    private final String[] permissions = Build.VERSION.SDK_INT >= 33 ? new String[]{"android.permission.READ_MEDIA_IMAGES"} : new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Registration happens during construction because AndroidX allows registerForActivityResult
     * only before the activity reaches STARTED; registering later, for example in onClick, would
     * throw.
     */
    public Activity_Dashboard() {
        ActivityResultLauncher registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
             @Override
             public final void onActivityResult(Object result) {
                Activity_Dashboard.onCropResult(Activity_Dashboard.this, (ActivityResult) result);
             }
        });
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResul\u2026         }\n            })");
        this.cropLauncher = registerForActivityResult;
        ActivityResultLauncher registerForActivityResult2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
             @Override
             public final void onActivityResult(Object result) {
                Activity_Dashboard.onImagePicked(Activity_Dashboard.this, (ActivityResult) result);
             }
        });
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult2, "registerForActivityResul\u2026         }\n            })");
        this.pickLauncher = registerForActivityResult2;
    }

    /**
     * Routes all nine dashboard views to onClick. It must run after onCreate has set binding,
     * since each checkNotNull fails on a null binding.
     */
    private final void setupClickListeners() {
    DashboardBinding dashboardBinding = this.binding;
    Intrinsics.checkNotNull(dashboardBinding);
    dashboardBinding.lottieRateUs.setOnClickListener(this);
    DashboardBinding dashboardBinding2 = this.binding;
    Intrinsics.checkNotNull(dashboardBinding2);
    dashboardBinding2.btnGallery.setOnClickListener(this);
    DashboardBinding dashboardBinding3 = this.binding;
    Intrinsics.checkNotNull(dashboardBinding3);
    dashboardBinding3.btnShape.setOnClickListener(this);
    DashboardBinding dashboardBinding4 = this.binding;
    Intrinsics.checkNotNull(dashboardBinding4);
    dashboardBinding4.imgLanguage.setOnClickListener(this);
    DashboardBinding dashboardBinding5 = this.binding;
    Intrinsics.checkNotNull(dashboardBinding5);
    dashboardBinding5.btnCreation.setOnClickListener(this);
    DashboardBinding dashboardBinding6 = this.binding;
    Intrinsics.checkNotNull(dashboardBinding6);
    dashboardBinding6.btnPrivacyPolicy.setOnClickListener(this);
    DashboardBinding dashboardBinding7 = this.binding;
    Intrinsics.checkNotNull(dashboardBinding7);
    dashboardBinding7.btTextArt.setOnClickListener(this);
    DashboardBinding dashboardBinding8 = this.binding;
    Intrinsics.checkNotNull(dashboardBinding8);
    dashboardBinding8.btnMoreApps.setOnClickListener(this);
    DashboardBinding dashboardBinding9 = this.binding;
    Intrinsics.checkNotNull(dashboardBinding9);
    dashboardBinding9.btnTheme.setOnClickListener(this);
  }

  /**
   * Has no fields of its own; each getter reads the enclosing class's static fields, so the values
   * always reflect the most recent Text Art reset.
   */
  public static final class TextArtState {
    private TextArtState() {
    }

    public TextArtState(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public final int getCanvasWidth() {
      return Activity_Dashboard.canvasWidth;
    }

    public final int getCanvasHeight() {
      return Activity_Dashboard.canvasHeight;
    }

    public final int getTextWidth() {
      return Activity_Dashboard.textWidth;
    }

    public final String getText() {
      return Activity_Dashboard.text;
    }

    public final ArrayList<StickerModel> getStickers() {
      return Activity_Dashboard.stickers;
    }

    public final int getTextHeight() {
      return Activity_Dashboard.textHeight;
    }

    /**
     * Background image of the Text Art canvas. The dashboard holds none, so EditActivity falls
     * back to default_bg.
     */
    public final String getBackgroundImage() {
      return null;
    }
  }

  // Lets the crop callbacks reach the private launcher method.
  public static final void launchCrop(Activity_Dashboard dashboard) {
    dashboard.openCropActivity();
  }

  /**
   * Runs at the end of every onCreate, so each new dashboard clears the selections an earlier
   * editing session left in these shared static settings: some return to 0, others to -1, and
   * openAdSkipped is cleared.
   */
  private final void resetEditorState() {
    EditToolAdapter.Companion companion = EditToolAdapter.Companion;
    companion.setSelectedPosition(0);
    SelectableIconAdapter.Companion companion2 = SelectableIconAdapter.Companion;
    companion2.setSelectedPosition(0);
    companion2.setSelectedIndex(0);
    AppSettings.fontIndex = 0;
    AppSettings.gradientIndex = -1;
    AppSettings.shadowIndex = 0;
    AppSettings.instance.setFilterIndex(-1);
    AppSettings.glowIndex = 0;
    AppSettings.textureIndex = -1;
    AppSettings.opacityIndex = -1;
    AppSettings.colorIndex = 0;
    AppSettings.strokeIndex = -1;
    AppSettings.instance.setOpenAdSkipped(false);
  }

  /**
   * Activity_Quotes opens only after a crop that returned RESULT_OK (-1) and left its bitmap in
   * AppSettings.croppedImage; otherwise the user stays on this screen.
   */
  private static final void onCropResult(Activity_Dashboard activity, ActivityResult activityResult) {
    Intrinsics.checkNotNullParameter(activity, "this$0");
    if (activityResult.getResultCode() == RESULT_OK && AppSettings.getCroppedImage() != null) {
      activity.startActivity(new Intent(activity, Activity_Quotes.class));
    }
  }

  /**
   * Returns true only when every listed permission is granted and stops at the first missing one;
   * an empty list returns true.
   */
  private final boolean hasPermissions(Context context, String... permissions) {
    for (String str : permissions) {
      if (ContextCompat.checkSelfPermission(context, str) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void applyOverrideConfiguration(Configuration configuration) {
    if (configuration != null) {
      int i = configuration.uiMode;
      configuration.setTo(getBaseContext().getResources().getConfiguration());
      configuration.uiMode = i;
    }
    super.applyOverrideConfiguration(configuration);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    Intrinsics.checkNotNullParameter(newBase, "newBase");
    super.attachBaseContext(LocaleHelper.instance.applyLocale(newBase));
  }

  @Override
  public void onBackPressed() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
    builder.setMessage(getResources().getString(R.string.do_you_want_to_exit));
    builder.setCancelable(false);
    builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
      @Override
      public final void onClick(DialogInterface dialogInterface, int i) {
        Activity_Dashboard.onExitConfirmed(Activity_Dashboard.this, dialogInterface, i);
      }
    });
    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
      @Override
      public final void onClick(DialogInterface dialogInterface, int i) {
        Activity_Dashboard.onExitCancelled(dialogInterface, i);
      }
    });
    AlertDialog create = builder.create();
    create.show();
  }

  @Override
  public void onClick(View v) {
    Intrinsics.checkNotNullParameter(v, "v");
    Intent intent = null;
    switch (v.getId()) {
      case R.id.btnCreation:
        // When any permission is missing, the request is made and the tap is dropped, so the user
        // must tap again after granting. Gallery, Shape and Text Art use the same check.
        if (!hasPermissions(this, this.permissions)) {
          ActivityCompat.requestPermissions(this, this.permissions, 101);
          return;
        }
        // Analytics logging sits in try/catch so a failure there cannot stop the navigation that
        // follows. The same pattern repeats in the other cases.
        try {
          Bundle bundle = new Bundle();
          bundle.putString("DashBoard", "Creation");
          FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
          Intrinsics.checkNotNullExpressionValue(firebaseAnalytics, "getInstance(this@Activity_Dashboard)");
          firebaseAnalytics.logEvent("curvetext_event", bundle);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Activity_Creation opens from StartCreationOnDismiss or StartCreationOnFailure, whichever
        // one the helper invokes, while the middle callback does nothing. checkNotNull requires
        // the helper instance to exist at this point.
        InterstitialAdHelper companionInstance = InterstitialAdHelper.Companion.getInstance();
        Intrinsics.checkNotNull(companionInstance);
        companionInstance.showInterstitialAd(this, Boolean.FALSE, Boolean.TRUE, new StartCreationOnDismiss(), NoOpCallback.INSTANCE, new StartCreationOnFailure());
        return;
      case R.id.btnGallery:
        if (!hasPermissions(this, this.permissions)) {
          ActivityCompat.requestPermissions(this, this.permissions, 101);
          return;
        }
        try {
          Bundle bundle2 = new Bundle();
          bundle2.putString("DashBoard", "FreeHandText");
          FirebaseAnalytics firebaseAnalytics2 = FirebaseAnalytics.getInstance(this);
          Intrinsics.checkNotNullExpressionValue(firebaseAnalytics2, "getInstance(this@Activity_Dashboard)");
          firebaseAnalytics2.logEvent("curvetext_event", bundle2);
        } catch (Exception e2) {
          e2.printStackTrace();
        }
        // Gallery and Shape share the same pick, interstitial and crop flow; only the shape-mode
        // flag set here differs.
        AppSettings.setShapeMode(false);
        pickImage();
        return;
      case R.id.btnMoreApps:
        // This path needs a non-empty link (a case-insensitive compare with an empty string) and a
        // connection. If the device is online but the link is empty, something_wrong is shown; if
        // it is offline, please_check_internet is shown whatever the link.
        if (!StringsKt.equals(AppSettings.instance.getAccountLink(), "", true) && AppSettings.instance.isOnline(this)) {
          try {
            Bundle bundle3 = new Bundle();
            bundle3.putString("DashBoard", "MoreApps");
            FirebaseAnalytics firebaseAnalytics3 = FirebaseAnalytics.getInstance(this);
            Intrinsics.checkNotNullExpressionValue(firebaseAnalytics3, "getInstance(this@Activity_Dashboard)");
            firebaseAnalytics3.logEvent("curvetext_event", bundle3);
          } catch (Exception e3) {
            e3.printStackTrace();
          }
          AppSettings.instance.openMoreApps(this);
          return;
        }
        if (AppSettings.instance.isOnline(this)) {
          Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
          return;
        } else {
          Toast.makeText(this, getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
          return;
        }
      case R.id.btnPrivacyPolicy:
        // Uses the same checks and messages as More Apps, but logs nothing to analytics.
        if (!StringsKt.equals(AppSettings.instance.getPrivacyPolicy(), "", true) && AppSettings.instance.isOnline(this)) {
          AppSettings.instance.openPrivacyPolicy(this);
          return;
        }
        if (AppSettings.instance.isOnline(this)) {
          Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
          return;
        } else {
          Toast.makeText(this, getResources().getString(R.string.please_check_internet), Toast.LENGTH_SHORT).show();
          return;
        }
      case R.id.btnShape:
        if (!hasPermissions(this, this.permissions)) {
          ActivityCompat.requestPermissions(this, this.permissions, 101);
          return;
        }
        try {
          Bundle bundle4 = new Bundle();
          bundle4.putString("DashBoard", "ShapeText");
          FirebaseAnalytics firebaseAnalytics4 = FirebaseAnalytics.getInstance(this);
          Intrinsics.checkNotNullExpressionValue(firebaseAnalytics4, "getInstance(this@Activity_Dashboard)");
          firebaseAnalytics4.logEvent("curvetext_event", bundle4);
        } catch (Exception e4) {
          e4.printStackTrace();
        }
        AppSettings.setShapeMode(true);
        pickImage();
        return;
      case R.id.btTextArt:
        if (!hasPermissions(this, this.permissions)) {
          ActivityCompat.requestPermissions(this, this.permissions, 101);
          return;
        }
        try {
          Bundle bundle5 = new Bundle();
          bundle5.putString("DashBoard", "TextArt");
          FirebaseAnalytics firebaseAnalytics5 = FirebaseAnalytics.getInstance(this);
          Intrinsics.checkNotNullExpressionValue(firebaseAnalytics5, "getInstance(this@Activity_Dashboard)");
          firebaseAnalytics5.logEvent("curvetext_event", bundle5);
        } catch (Exception e5) {
          e5.printStackTrace();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Starts Text Art from scratch: both sizes become 1024, stickers and text are cleared, and
        // the texture selection goes back to -1.
        textWidth = 1024;
        textHeight = 1024;
        stickers.clear();
        text = "";
        TextureFragment.companion.setSelectedIndex(-1);
        StickerModel stickerModel = new StickerModel(null, null, 0, 0, null, null, null, 0.0f, 0.0f, 0.0f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, 0.0f, 0.0f, null, 0, 0, 0, false, false, null, null, 0, 0, 0, 0, false, 0, false, 0, false, false, 0, false, 0, false, 0, 0, false, false, false, null, false, -1, 67108863, null);
        // The list was just cleared, so the position is 0 + 1 = 1 and this sticker becomes the
        // only item.
        stickerModel.setPosition(stickers.size() + 1);
        stickerModel.setItemType("TEXT");
        stickerModel.setMainText("Text\nArt");
        stickerModel.setItemWidth(395);
        stickerModel.setItemHeight(363);
        stickerModel.setItemPositionX(314.0f);
        stickerModel.setItemPositionY(304.0f);
        // As an ARGB int, -1 is opaque white.
        stickerModel.setTextColor(-1);
        stickerModel.setTextFontName("aaaa.ttf");
        stickers.add(stickerModel);
        // No extras are attached; the setup reaches the next screen only through the static fields
        // above.
        intent = new Intent(this, EditActivity.class);
        break;
      case R.id.btnTheme:
        // Flips the saved dark-mode choice and recreates the activity, so onCreate reads the new
        // value before super.onCreate and applies the matching theme. saveThemeSelected receives
        // true on every toggle.
        ThemeHelper themeHelper = ThemeHelper.instance;
        themeHelper.saveThemeSelected(this, true);
        if (themeHelper.isDarkMode(this)) {
          themeHelper.setDarkMode(this, false);
        } else {
          themeHelper.setDarkMode(this, true);
        }
        recreate();
        return;
      case R.id.imgLanguage:
        try {
          Bundle bundle6 = new Bundle();
          bundle6.putString("DashBoard", "Language");
          FirebaseAnalytics firebaseAnalytics6 = FirebaseAnalytics.getInstance(this);
          Intrinsics.checkNotNullExpressionValue(firebaseAnalytics6, "getInstance(this@Activity_Dashboard)");
          firebaseAnalytics6.logEvent("curvetext_event", bundle6);
        } catch (Exception e6) {
          e6.printStackTrace();
        }
        intent = new Intent(this, Activity_Language.class);
        break;
      // Rating runs with no permission or connection check here.
      case R.id.lottieRateUs:
        AppSettings.instance.rateApp(this);
        return;
      default:
        return;
    }
    startActivity(intent);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Intrinsics.checkNotNullParameter(newConfig, "newConfig");
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme must be set before super.onCreate so the window is built with it; a failure here
    // keeps the manifest theme.
    try {
      if (ThemeHelper.instance.isDarkMode(this)) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        setTheme(R.style.AppThemeDark);
      } else {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setTheme(R.style.AppTheme);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onCreate(savedInstanceState);
    // binding is assigned before setContentView and before setupClickListeners and showNativeAd,
    // which both depend on it.
    DashboardBinding dashboardBindingInflate = DashboardBinding.inflate(LayoutInflater.from(this));
    this.binding = dashboardBindingInflate;
    Intrinsics.checkNotNull(dashboardBindingInflate);
    setContentView(dashboardBindingInflate.getRoot());
    try {
      // Preloads the interstitial used by the Creation, Gallery and Shape flows; any failure is
      // swallowed so the dashboard still opens.
      InterstitialAdHelper companionInstance = InterstitialAdHelper.Companion.getInstance();
      Intrinsics.checkNotNull(companionInstance);
      companionInstance.getAdOrLoad(this);
    } catch (Exception e2) {
      e2.getMessage();
    }
    // resetEditorState runs on every create, including the recreate triggered by the theme button,
    // so a theme switch also clears the editor selections.
    setupClickListeners();
    loadNativeAd();
    resetEditorState();
  }

  @Override
  protected void onDestroy() {
    // Releases the ad kept by showNativeAd; a failure here is logged and super.onDestroy still
    // runs.
    try {
      NativeAd nativeAd = this.nativeAd;
      if (nativeAd != null) {
        nativeAd.destroy();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    // The saved language is reapplied before super.onResume on each return, so a language saved
    // while away from this screen is used on resume.
    try {
      LocaleHelper localeHelper = LocaleHelper.instance;
      if (localeHelper.getSavedLanguage(this) != null) {
        localeHelper.applyLocale(this);
      }
    } catch (Exception e) {
      e.getMessage();
    }
    super.onResume();
    try {
      // The latest version code is parsed as an int and compared with 35: "36" shows the prompt
      // and "35" does not. A non-numeric or null value throws, the exception is swallowed, and no
      // prompt appears. The check repeats on every resume.
      if (Integer.parseInt(AppSettings.instance.getLatestVersionCode()) > 35) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setMessage(getResources().getString(R.string.new_version_full_download));
        builder.setCancelable(false);
        // Yes dismisses the prompt and calls rateApp; No dismisses it and calls finishAffinity.
        // The prompt cannot be cancelled, so one of the two must be picked.
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialogInterface, int i) {
            Activity_Dashboard.onUpdateConfirmed(Activity_Dashboard.this, dialogInterface, i);
          }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialogInterface, int i) {
            Activity_Dashboard.onUpdateDeclined(Activity_Dashboard.this, dialogInterface, i);
          }
        });
        AlertDialog create = builder.create();
        create.show();
      }
    } catch (Exception unused) {
    }
  }

  /**
   * Declining the update prompt ends the activity the same way as confirming the exit prompt does.
   */
  private static final void onUpdateDeclined(Activity_Dashboard activity, DialogInterface dialogInterface, int i) {
    Intrinsics.checkNotNullParameter(activity, "this$0");
    dialogInterface.dismiss();
    activity.finishAffinity();
  }

  private final void loadNativeAd() {
    // Nothing loads when the device is offline or when the configured id equals "aa". Otherwise
    // each call makes a single request, and nothing here retries after a failure.
    if (AppSettings.instance.isOnline(this) && !Intrinsics.areEqual(AppSettings.instance.getNativeAdId(), "aa")) {
      AdLoader.Builder builder = new AdLoader.Builder(this, AppSettings.instance.getNativeAdId());
      builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
         @Override
         public final void onNativeAdLoaded(NativeAd nativeAd) {
            Activity_Dashboard.showNativeAd(Activity_Dashboard.this, nativeAd);
         }
      });
      // Video ads start muted.
      VideoOptions videoOptionsBuild = new VideoOptions.Builder().setStartMuted(true).build();
      Intrinsics.checkNotNullExpressionValue(videoOptionsBuild, "Builder().setStartMuted(\u2026\n                .build()");
      NativeAdOptions nativeAdOptionsBuild = new NativeAdOptions.Builder().setMediaAspectRatio(2).setVideoOptions(videoOptionsBuild).build();
      Intrinsics.checkNotNullExpressionValue(nativeAdOptionsBuild, "Builder().setMediaAspect\u2026ons(videoOptions).build()");
      builder.withNativeAdOptions(nativeAdOptionsBuild);
      // This listener only logs load failure, load success and clicks to analytics; the ad itself
      // reaches showNativeAd through forNativeAd.
      AdLoader adLoaderBuild = builder.withAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError p0) {
          Intrinsics.checkNotNullParameter(p0, "p0");
          super.onAdFailedToLoad(p0);
          try {
            Bundle bundle = new Bundle();
            bundle.putString("GoogleNativeAd", "onAdFailedToLoad");
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Activity_Dashboard.this);
            Intrinsics.checkNotNullExpressionValue(firebaseAnalytics, "getInstance(this@Activity_Dashboard)");
            firebaseAnalytics.logEvent("curvetext_event", bundle);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          try {
            Bundle bundle = new Bundle();
            bundle.putString("GoogleNativeAd", "onAdLoaded");
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Activity_Dashboard.this);
            Intrinsics.checkNotNullExpressionValue(firebaseAnalytics, "getInstance(this@Activity_Dashboard)");
            firebaseAnalytics.logEvent("curvetext_event", bundle);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onAdClicked() {
          super.onAdClicked();
          try {
            Bundle bundle = new Bundle();
            bundle.putString("GoogleNativeAd", "onAdClicked");
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Activity_Dashboard.this);
            Intrinsics.checkNotNullExpressionValue(firebaseAnalytics, "getInstance(this@Activity_Dashboard)");
            firebaseAnalytics.logEvent("curvetext_event", bundle);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }).build();
      Intrinsics.checkNotNullExpressionValue(adLoaderBuild, "private fun loadNativeAd\u2026.Builder().build())\n    }");
      adLoaderBuild.loadAd(new AdRequest.Builder().build());
    }
  }

  /**
   * Receives each loaded ad, fills a freshly inflated UnifiedAdBinding with it, and swaps it into
   * adMobView.
   */
  private static final void showNativeAd(final Activity_Dashboard activity, NativeAd nativeAd) {
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
    try {
      // An ad that arrives after the activity has started finishing, been destroyed or begun
      // recreating is destroyed at once instead of being shown or kept.
      if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
        nativeAd.destroy();
        return;
      }
      // The previous ad is destroyed before the new one is stored, so at most one ad is held, and
      // onDestroy releases that one.
      NativeAd nativeAd2 = activity.nativeAd;
      if (nativeAd2 != null) {
        Intrinsics.checkNotNull(nativeAd2);
        nativeAd2.destroy();
      }
      activity.nativeAd = nativeAd;
      UnifiedAdBinding unifiedAdBindingInflate = UnifiedAdBinding.inflate(activity.getLayoutInflater());
      Intrinsics.checkNotNullExpressionValue(unifiedAdBindingInflate, "inflate(layoutInflater)");
      NativeAdView root = unifiedAdBindingInflate.getRoot();
      Intrinsics.checkNotNullExpressionValue(root, "unifiedAdBinding.root");
      // Asset views are registered with the NativeAdView before setNativeAd further down, so that
      // call binds the ad to views that are already in place.
      root.setMediaView(unifiedAdBindingInflate.mediaView);
      root.setHeadlineView(unifiedAdBindingInflate.headlineView);
      root.setBodyView(unifiedAdBindingInflate.bodyView);
      root.setCallToActionView(unifiedAdBindingInflate.callToActionView);
      root.setIconView(unifiedAdBindingInflate.iconView);
      root.setPriceView(unifiedAdBindingInflate.priceView);
      root.setStarRatingView(unifiedAdBindingInflate.starRatingView);
      unifiedAdBindingInflate.headlineView.setText(nativeAd.getHeadline());
      MediaContent mediaContent = nativeAd.getMediaContent();
      if (mediaContent != null) {
        unifiedAdBindingInflate.mediaView.setMediaContent(mediaContent);
      }
      // Each optional asset is checked on its own. A missing body, call to action, price or rating
      // uses INVISIBLE, which keeps the view's space in the layout, while a missing icon uses GONE
      // and collapses it.
      if (nativeAd.getBody() == null) {
        unifiedAdBindingInflate.bodyView.setVisibility(View.INVISIBLE);
      } else {
        unifiedAdBindingInflate.bodyView.setVisibility(View.VISIBLE);
        unifiedAdBindingInflate.bodyView.setText(nativeAd.getBody());
      }
      if (nativeAd.getCallToAction() == null) {
        unifiedAdBindingInflate.callToActionView.setVisibility(View.INVISIBLE);
      } else {
        unifiedAdBindingInflate.callToActionView.setVisibility(View.VISIBLE);
        unifiedAdBindingInflate.callToActionView.setText(nativeAd.getCallToAction());
      }
      NativeAd.Image icon = nativeAd.getIcon();
      if (icon == null) {
        unifiedAdBindingInflate.iconView.setVisibility(View.GONE);
      } else {
        NativeAd.Image icon2 = nativeAd.getIcon();
        unifiedAdBindingInflate.iconView.setImageDrawable(icon2 != null ? icon2.getDrawable() : null);
        unifiedAdBindingInflate.iconView.setVisibility(View.VISIBLE);
      }
      if (nativeAd.getPrice() == null) {
        unifiedAdBindingInflate.priceView.setVisibility(View.INVISIBLE);
      } else {
        unifiedAdBindingInflate.priceView.setVisibility(View.VISIBLE);
        unifiedAdBindingInflate.priceView.setText(nativeAd.getPrice());
      }
      if (nativeAd.getStarRating() == null) {
        unifiedAdBindingInflate.starRatingView.setVisibility(View.INVISIBLE);
      } else {
        RatingBar ratingBar = unifiedAdBindingInflate.starRatingView;
        Double starRating = nativeAd.getStarRating();
        Intrinsics.checkNotNull(starRating);
        ratingBar.setRating((float) starRating.doubleValue());
        unifiedAdBindingInflate.starRatingView.setVisibility(View.VISIBLE);
      }
      // setNativeAd runs only after every asset view has been filled.
      root.setNativeAd(nativeAd);
      MediaContent mediaContent2 = nativeAd.getMediaContent();
      VideoController videoController = mediaContent2 != null ? mediaContent2.getVideoController() : null;
      // Video callbacks are attached only when the media has video. videoController is non-null
      // only when mediaContent2 is, so the second check cannot hit null.
      if (videoController != null && mediaContent2.hasVideoContent()) {
        videoController.setVideoLifecycleCallbacks(new VideoLifecycleCallback());
      }
      DashboardBinding dashboardBinding = activity.binding;
      Intrinsics.checkNotNull(dashboardBinding);
      // Clearing the container first leaves exactly one ad view in it when a newer ad replaces an
      // older one.
      dashboardBinding.adMobView.removeAllViews();
      DashboardBinding dashboardBinding2 = activity.binding;
      Intrinsics.checkNotNull(dashboardBinding2);
      dashboardBinding2.adMobView.addView(unifiedAdBindingInflate.getRoot());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Yes in the exit prompt: finishAffinity closes this activity and those below it in the task
   * that share its affinity.
   */
  private static final void onExitConfirmed(Activity_Dashboard activity, DialogInterface dialogInterface, int i) {
    Intrinsics.checkNotNullParameter(activity, "this$0");
    dialogInterface.dismiss();
    activity.finishAffinity();
  }

  private static final void onExitCancelled(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
  }

  /**
   * Yes in the update prompt dismisses it and hands off to rateApp.
   */
  private static final void onUpdateConfirmed(Activity_Dashboard activity, DialogInterface dialogInterface, int i) {
    Intrinsics.checkNotNullParameter(activity, "this$0");
    dialogInterface.dismiss();
    AppSettings.instance.rateApp(activity);
  }


  /**
   * openAdSkipped is set before the picker opens and cleared in onImagePicked whatever the result,
   * so it stays true only while the picker is showing.
   */
  private final void pickImage() {
    AppSettings.instance.setOpenAdSkipped(true);
    Intent intent = new Intent("android.intent.action.PICK");
    intent.setType("image/*");
    this.pickLauncher.launch(intent);
  }

  /**
   * Continues only on RESULT_OK with a non-null Uri, and checkNotNull requires that result to
   * carry an intent. The Uri is stored in AppSettings; the interstitial helper then receives
   * OpenCropCallback and OpenCropFallbackCallback, which both open the crop screen, with a no-op
   * callback between them.
   */
  private static final void onImagePicked(Activity_Dashboard activity, ActivityResult activityResult) {
    Intrinsics.checkNotNullParameter(activity, "this$0");
    AppSettings.instance.setOpenAdSkipped(false);
    if (activityResult.getResultCode() == RESULT_OK) {
      Intent data = activityResult.getData();
      Intrinsics.checkNotNull(data);
      Uri data2 = data.getData();
      if (data2 != null) {
        AppSettings.instance.setImageUri(data2);
        InterstitialAdHelper companionInstance = InterstitialAdHelper.Companion.getInstance();
        Intrinsics.checkNotNull(companionInstance);
        companionInstance.showInterstitialAd(activity, Boolean.TRUE, Boolean.TRUE, new OpenCropCallback(activity), NoOpFallbackCallback.INSTANCE, new OpenCropFallbackCallback(activity));
      }
    }
  }

  /**
   * Launches through cropLauncher so the result comes back to onCropResult; isFromEdit is set to
   * false on this path.
   */
  private final void openCropActivity() {
    Intent intent = new Intent(this, Activity_Crop.class);
    intent.putExtra("isFromEdit", false);
    this.cropLauncher.launch(intent);
  }

  /**
   * Being an inner class, it keeps a reference to this activity. Its invoke opens
   * Activity_Creation and returns Unit.
   */
  public final class StartCreationOnDismiss extends Lambda implements Function0 {
        StartCreationOnDismiss() {
            super(0);
        }

        public final void startCreation() {
            Intent intent = new Intent(Activity_Dashboard.this, Activity_Creation.class);
            Activity_Dashboard.this.startActivity(intent);
        }

        @Override
        public Object invoke() {
            startCreation();
            return Unit.INSTANCE;
        }
    }

  /**
   * Has the same body as StartCreationOnDismiss and is passed as the last callback to
   * showInterstitialAd.
   */
  public final class StartCreationOnFailure extends Lambda implements Function0 {
        StartCreationOnFailure() {
            super(0);
        }

        public final void startCreation() {
            Intent intent = new Intent(Activity_Dashboard.this, Activity_Creation.class);
            Activity_Dashboard.this.startActivity(intent);
        }

        @Override
        public Object invoke() {
            startCreation();
            return Unit.INSTANCE;
        }
    }
}
