/*
 * Application subclass that holds the shared ad views and their popup and builds ad requests from
 * profile settings. onCreate converts the banner height and padding from dp to pixels once, and
 * getPopupWindow uses them the first time it creates the popup. createAdRequest reads the stored
 * gender and birthday each time it is called.
 */
package com.sms.social.weezy;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AppDataStore;
import unnamed.AppUtils;

/**
 * Classe Application qui fournit
 * l'AdMob PopupWindow et l'AdRequest.
 */
public class App extends Application {
    public boolean enabled = true;

    public LinearLayout adView;
    public AdView adView2;

    public PopupWindow popupWindow;
    /**
     * Banner height in pixels (50 dp), set in onCreate; it stays 0 if that conversion fails.
     */
    public int baseHeight;
    public int padding;

    /**
     * Maps the stored "gender" setting: "male" and "female" pick the matching AdRequest code, and
     * any other value, including empty or a read error, gives GENDER_UNKNOWN.
     */
    private static int getGenderCode() {
        try {
            String gender = AppDataStore.getString("gender", "");
            if (gender.equals("male")) {
                return AdRequest.GENDER_MALE;
            } else if (gender.equals("female")) {
                return AdRequest.GENDER_FEMALE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AdRequest.GENDER_UNKNOWN;
    }

    /**
     * Parses the stored "birthday" as "yyyy/MM/dd", e.g. "1990/05/21"; an empty or unparsable
     * value yields null.
     */
    private static Date getBirthdayDate() {
        try {
            String birthday = AppDataStore.getString("birthday", "");
            if (!AppDataStore.getString("birthday", "").equals("")) {
                return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse(birthday);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final AdRequest createAdRequest() {
        return new AdRequest.Builder()
                .setGender(getGenderCode())
                .setBirthday(getBirthdayDate())
                .build();
    }

    /**
     * Created lazily once and then reused, so adView must already be assigned before the first
     * call; its height is banner plus padding above and below, e.g. 100 + 8 * 2 = 116 px when 1 dp
     * is 2 px.
     */
    public final PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(adView, ViewGroup.LayoutParams.MATCH_PARENT, baseHeight + padding * 2);
            popupWindow.setAnimationStyle(0);
        }
        return popupWindow;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            baseHeight = (int) AppUtils.dipToPixels(this, 50.f);
            padding = (int) AppUtils.dipToPixels(this, 8.f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
