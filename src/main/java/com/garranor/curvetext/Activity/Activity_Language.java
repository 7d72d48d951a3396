/*
 * Lets the user pick the app's display language from a list, saves the choice and returns to the
 * dashboard. onCreate applies the saved theme, fills two parallel name lists, maps the saved
 * language code to a list index and passes both lists and that index to Adapter_language for the
 * RecyclerView. When the set button is tapped, handleLanguageSet reads the adapter's static
 * selection state, maps that position back to a language code, saves it through changeLanguage and
 * opens Activity_Dashboard. attachBaseContext passes every base context through LocaleHelper
 * before the activity uses it.
 */
package com.garranor.curvetext.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garranor.curvetext.Adapter.Adapter_language;
import com.garranor.curvetext.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import helpers.ThemeHelper;
import app.locale.LocaleHelper;

import kotlin.jvm.internal.Intrinsics;

public final class Activity_Language extends AppCompatActivity {

    private Button setButton;
    /**
     * Position of the saved language in both name lists. If no saved language is found it keeps
     * the field default 0 (English). It is handed to the adapter only once, in onCreate.
     */
    private int selectedIndex;
    /**
     * Holds the "act" extra, or "something_else" when the intent has no extras at all. It can be
     * null if extras exist without "act". Only the value "set" changes how the dashboard is
     * started.
     */
    private String origin = "none";

    /**
     * Index i of nativeNames and englishNames names the same language and must match the codes in
     * onCreate's switch and in handleLanguageSet. A new language has to be added at the same
     * position in all four places, or saved codes and list rows drift apart.
     */
    private ArrayList<String> nativeNames = new ArrayList<>();
    private ArrayList<String> englishNames = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied before super so that resources this activity loads resolve against
        // the context LocaleHelper returns.
        Context localizedContext = LocaleHelper.INSTANCE.applyLocale(newBase);
        super.attachBaseContext(localizedContext);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the dashboard and closes this screen, instead of returning to whatever
        // screen opened it.
        startActivity(new Intent(this, Activity_Dashboard.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and night mode are set before super.onCreate and setContentView so the inflated
        // layout uses them.
        try {
            // Set Theme
            if (ThemeHelper.INSTANCE.isDarkMode(this)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                setTheme(R.style.AppThemeDark);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                setTheme(R.style.AppTheme);
            }
        } catch (Exception e) {
            // A theme failure is only logged, and the activity still goes on to inflate its
            // layout.
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang);

        // Find views by id
        setButton = findViewById(R.id.btnSet);
        RecyclerView rcvText = findViewById(R.id.rcv_lan);

        // Language names
        nativeNames.add("English");
        nativeNames.add("Deutsche");
        nativeNames.add("Français");
        nativeNames.add("हिंदी");
        nativeNames.add("Español");
        nativeNames.add("русский");
        nativeNames.add("ภาษาไทย");
        nativeNames.add("bahasa Indonesia");
        nativeNames.add("Nederlands");
        nativeNames.add("svenska");
        nativeNames.add("한국어");
        nativeNames.add("中文");
        nativeNames.add("ગુજરાતી");
        nativeNames.add("বাংলা");
        nativeNames.add("தமிழ்");
        nativeNames.add("తెలుగు");
        nativeNames.add("Português");
        nativeNames.add("عربى");

        englishNames.add("");
        englishNames.add("German");
        englishNames.add("French");
        englishNames.add("Hindi");
        englishNames.add("Spanish");
        englishNames.add("Russian");
        englishNames.add("Thai");
        englishNames.add("Indonesian");
        englishNames.add("Dutch");
        englishNames.add("Swedish");
        englishNames.add("Korean");
        englishNames.add("Chinese");
        englishNames.add("Gujarati");
        englishNames.add("Bengali");
        englishNames.add("Tamil");
        englishNames.add("Telugu");
        englishNames.add("Portuguese");
        englishNames.add("Arabic");

        // Determine the origin and set the toolbar title
        if (getIntent().getExtras() == null) {
            origin = "something_else";
        } else {
            origin = getIntent().getStringExtra("act");
        }

        try {
            // Reads this activity's label resource from the manifest. A value of 0 means no label
            // is set, and the current title is left as it is.
            int labelRes = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).labelRes;
            if (labelRes != 0) {
                setTitle(labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Determine the currently selected language and set the selectedIndex
        String savedLanguage = LocaleHelper.INSTANCE.getSavedLanguage(getApplicationContext());
        // When nothing is saved the switch is skipped and selectedIndex stays 0.
        if (savedLanguage != null) {
            switch (savedLanguage) {
                case "de":
                    selectedIndex = 1;
                    break;
                case "fr":
                    selectedIndex = 2;
                    break;
                case "hi":
                    selectedIndex = 3;
                    break;
                case "es":
                    selectedIndex = 4;
                    break;
                case "ru":
                    selectedIndex = 5;
                    break;
                case "th":
                    selectedIndex = 6;
                    break;
                case "in":
                    selectedIndex = 7;
                    break;
                case "nl":
                    selectedIndex = 8;
                    break;
                case "sv":
                    selectedIndex = 9;
                    break;
                case "ko":
                    selectedIndex = 10;
                    break;
                case "zh":
                    selectedIndex = 11;
                    break;
                case "gu":
                    selectedIndex = 12;
                    break;
                case "bn":
                    selectedIndex = 13;
                    break;
                case "ta":
                    selectedIndex = 14;
                    break;
                case "te":
                    selectedIndex = 15;
                    break;
                case "pt":
                    selectedIndex = 16;
                    break;
                case "ar":
                    selectedIndex = 17;
                    break;
                // Because default shares the English case, any unknown code selects index 0. For
                // example, "in" gives 7, but a code not listed here gives 0.
                default:
                case "en":
                    selectedIndex = 0;
                    break;
            }
        }

        // Set click listener for setButton
        Intrinsics.checkNotNull(setButton);
        // The lambda passes this activity along so the static handler can read origin and start
        // the dashboard.
        setButton.setOnClickListener(view -> handleLanguageSet(this, view));

        // Initialize the RecyclerView with the adapter
        Adapter_language adapter = new Adapter_language(nativeNames, englishNames, selectedIndex);
        rcvText.setHasFixedSize(true);
        rcvText.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // 1 is the vertical orientation constant of LinearLayoutManager, so the languages form a
        // vertical list.
        manager.setOrientation(1);
        rcvText.setLayoutManager(manager);
    }

    /**
     * Logs the code to Firebase Analytics as "curvetext_event" under the key "LanguageScreen",
     * then saves it with LocaleHelper. An analytics failure is only logged and does not block the
     * save. When exitNeeded is true, the whole process ends right after saving.
     */
    private void changeLanguage(Context ctx, String lang, boolean exitNeeded) {
        try {
            Bundle params = new Bundle();
            params.putString("LanguageScreen", lang);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent("curvetext_event", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocaleHelper.INSTANCE.saveLanguage(ctx, lang);
        if (exitNeeded) System.exit(0);
    }

    /**
     * Runs on each set-button tap. A code is saved only if the adapter reports a changed
     * selection; otherwise the saved language stays as it was. Any exception during that step is
     * swallowed. The dashboard is opened and this screen finished in every case. Example:
     * selectedPosition 4 saves "es", then Activity_Dashboard starts.
     */
    private static final void handleLanguageSet(Activity_Language this$0, View view) {
        try {
            // Both values are static fields on Adapter_language, read directly instead of through
            // the adapter built in onCreate.
            if (Adapter_language.selectionChanged) {
                switch (Adapter_language.selectedPosition) {
                    case 0: // English
                        // Every case saves using the button's own context. The case numbers must
                        // stay aligned with the order of nativeNames, or tapping a row saves a
                        // different language.
                        Context ctx = view.getContext();
                        this$0.changeLanguage(ctx, "en", false);
                        break;
                    case 1: // German
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "de", false);
                        break;
                    case 2: // French
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "fr", false);
                        break;
                    case 3: // Hindi
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "hi", false);
                        break;
                    case 4: // Spanish
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "es", false);
                        break;
                    case 5: // Russian
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "ru", false);
                        break;
                    case 6: // Thai
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "th", false);
                        break;
                    case 7: // Indonesian
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "in", false);
                        break;
                    case 8: // Dutch
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "nl", false);
                        break;
                    case 9: // Swedish
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "sv", false);
                        break;
                    case 10: // Korean
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "ko", false);
                        break;
                    case 11: // Chinese
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "zh", false);
                        break;
                    case 12: // Gujarati
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "gu", false);
                        break;
                    case 13: // Bengali
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "bn", false);
                        break;
                    case 14: // Tamil
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "ta", false);
                        break;
                    case 15: // Telugu
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "te", false);
                        break;
                    case 16: // Portuguese
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "pt", false);
                        break;
                    case 17: // Arabic
                        ctx = view.getContext();
                        this$0.changeLanguage(ctx, "ar", false);
                        break;
                    default:
                        // Out-of-range positions leave the language unchanged
                        break;
                }
            }
        } catch (Exception e) {

        }

        Intent intent;
        // FLAG_ACTIVITY_CLEAR_TASK needs FLAG_ACTIVITY_NEW_TASK to take effect. They are added only when this screen was opened with act "set".
        if (Intrinsics.areEqual(this$0.origin, "set")) {
            intent = new Intent(this$0.getApplicationContext(), Activity_Dashboard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent = new Intent(this$0.getApplicationContext(), Activity_Dashboard.class);
        }

        // The dashboard starts before finish, so this screen does not stay on the back stack
        // behind it.
        this$0.startActivity(intent);
        this$0.finish();
    }
}
