/*
 * Holds app-wide static state: a lazily created Settings, the mutable currentTheme colors, and the
 * PreferenceStore that the theme choice is read from. applyTheme copies the primary, status bar
 * and accent colors of the preset named by the "SelectedTheme" preference into currentTheme. It
 * then paints the activity's status bar from currentTheme. preferences must be assigned before
 * applyTheme runs, since it is read without a null check, and the context passed in must be an
 * Activity. restartApp relaunches the package's launch activity.
 */
package com.galterix.filelocker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.galterix.filelocker.config.Settings;
import com.galterix.filelocker.theme.ThemeColors;

public class AppConfig {

    public static Settings settings;
    /**
     * applyTheme changes this object in place, so every reader of currentTheme sees the selected
     * preset's colors afterwards; the presets themselves are also obtained from this object.
     */
    public static ThemeColors currentTheme = new ThemeColors();
    public static boolean themeChanged;
    public static int sessionTimeout = 300;
    public static String appVersion="2.4";
    public static PreferenceStore preferences;
    public static Settings getSettings(){
        if(settings ==null)
            settings =new Settings();
        return settings;
    }
    /**
     * Starts this package's launch intent with FLAG_ACTIVITY_CLEAR_TASK added; the calling
     * activity is not finished here.
     */
    public static void restartApp(Activity activity){
        Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(mStartActivity);
    }
    public void applyTheme(Context context)
    {

        // A missing preference or a name that matches no case leaves currentTheme as it was, but
        // the status bar below is still painted.
        if(AppConfig.preferences.getValue("SelectedTheme")!=null) {

            switch (preferences.getValue("SelectedTheme")) {

                // Only these three colors are copied; any other field of currentTheme keeps its
                // previous value.
                case "Teal":
                    ThemeColors teal = currentTheme.getTealTheme();
                    currentTheme.setPrimaryColor(teal.getPrimaryColor());
                    currentTheme.setStatusBarColor(teal.getStatusBarColor());
                    currentTheme.setAccentColor(teal.getAccentColor());
                    break;
                case "Orange":
                    ThemeColors orange = currentTheme.getOrangeTheme();
                    currentTheme.setPrimaryColor(orange.getPrimaryColor());
                    currentTheme.setStatusBarColor(orange.getStatusBarColor());
                    currentTheme.setAccentColor(orange.getAccentColor());
                    break;
                case "LightGreen":
                    ThemeColors green = currentTheme.getLightGreenTheme();
                    currentTheme.setPrimaryColor(green.getPrimaryColor());
                    currentTheme.setStatusBarColor(green.getStatusBarColor());
                    currentTheme.setAccentColor(green.getAccentColor());
                    break;
                case "Pink":
                    ThemeColors pink = currentTheme.getPinkTheme();
                    currentTheme.setPrimaryColor(pink.getPrimaryColor());
                    currentTheme.setStatusBarColor(pink.getStatusBarColor());
                    currentTheme.setAccentColor(pink.getAccentColor());
                    break;
                case "Amber":
                    ThemeColors amber = currentTheme.getAmberTheme();
                    currentTheme.setPrimaryColor(amber.getPrimaryColor());
                    currentTheme.setStatusBarColor(amber.getStatusBarColor());
                    currentTheme.setAccentColor(amber.getAccentColor());
                    break;
                case "Brown":
                    ThemeColors brown = currentTheme.getBrownTheme();
                    currentTheme.setPrimaryColor(brown.getPrimaryColor());
                    currentTheme.setStatusBarColor(brown.getStatusBarColor());
                    currentTheme.setAccentColor(brown.getAccentColor());
                    break;
            }

        }
        // setStatusBarColor exists from Lollipop on and only takes effect when the window draws
        // system bar backgrounds and the status bar is not translucent, hence the two flag changes
        // first.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ((Activity)context).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // parseColor throws IllegalArgumentException unless the stored color is a string it
            // accepts, such as "#RRGGBB".
            window.setStatusBarColor(Color.parseColor(AppConfig.currentTheme.getStatusBarColor()));
        }

    }
}
