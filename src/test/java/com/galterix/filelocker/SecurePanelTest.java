/*
 * Starts SecurePanel as the launcher would, then checks the state it sets up, the saved-theme
 * lookup, the app restart and the two-column offsets of GridSpacingDecoration.
 */
package com.galterix.filelocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galterix.filelocker.theme.ThemeColors;
import com.galterix.filelocker.utils.AppConfig;
import com.galterix.filelocker.utils.GridSpacingDecoration;
import com.galterix.filelocker.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePanelTest {

    /**
     * Each call builds a new activity, so onCreate runs again and resets SecurePanel's static
     * manager and AppConfig.preferences.
     */
    private static SecurePanel start() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, as when the launcher starts the app.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SecurePanel.class, launch).setup().get();
    }

    @Test
    public void startsFromTheLauncherReady() {
        SecurePanel panel = start();
        assertNotNull(AppConfig.preferences);
        assertTrue(SecurePanel.secureFiles.isEmpty());
        // getSettings returns the same object on every call.
        assertSame(AppConfig.getSettings(), AppConfig.getSettings());
        // scanMediaStorage sends a media scanner broadcast, which is the first one recorded.
        SecurePanel.secureFileManager.scanMediaStorage();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(panel.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void appliesTheSavedThemeOrKeepsTheDefault() {
        ThemeColors defaults = new ThemeColors();
        ThemeColors[] palettes = {defaults.getTealTheme(), defaults.getOrangeTheme(), defaults.getLightGreenTheme(),
                defaults.getPinkTheme(), defaults.getAmberTheme(), defaults.getBrownTheme(), defaults};
        // Names line up with palettes by index; null means no saved name and expects the default
        // colours.
        String[] names = {"Teal", "Orange", "LightGreen", "Pink", "Amber", "Brown", null};
        for (int i = 0; i < names.length; i++) {
            // currentTheme is static, so it is reset each round to keep the previous palette from
            // carrying over.
            AppConfig.currentTheme = new ThemeColors();
            // The name is saved under SelectedTheme before start, so applyTheme in onCreate finds
            // it.
            new PreferenceStore(RuntimeEnvironment.getApplication()).putValue("SelectedTheme", names[i]);
            SecurePanel panel = start();
            assertEquals(names[i], palettes[i].getPrimaryColor(), AppConfig.currentTheme.getPrimaryColor());
            assertEquals(names[i], palettes[i].getStatusBarColor(), AppConfig.currentTheme.getStatusBarColor());
            assertEquals(names[i], palettes[i].getAccentColor(), AppConfig.currentTheme.getAccentColor());
            // The window's status bar must show the parsed status bar colour of the chosen
            // palette.
            assertEquals(names[i], Color.parseColor(palettes[i].getStatusBarColor()), panel.getWindow().getStatusBarColor());
        }
    }

    @Test
    public void restartRelaunchesTheAppClearingTheTask() {
        SecurePanel panel = start();
        AppConfig.restartApp(panel);
        Intent started = shadowOf(panel).getNextStartedActivity();
        assertEquals(SecurePanel.class.getName(), started.getComponent().getClassName());
        // restartApp starts SecurePanel with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void gridSpacingPutsEvenItemsLeftAndOddItemsRight() {
        SecurePanel panel = start();
        RecyclerView grid = new RecyclerView(panel);
        grid.setLayoutManager(new LinearLayoutManager(panel));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 2; }
        });
        // Measure and layout at 400 by 400 so both 100-pixel items are laid out as children at
        // positions 0 and 1.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 400);
        // Spacing 8: position 0 gets left 0 and right 8, position 1 gets left 8 and right 0, and
        // both get 8 on top and bottom.
        GridSpacingDecoration decoration = new GridSpacingDecoration(8);
        Rect even = new Rect();
        Rect odd = new Rect();
        // A null RecyclerView.State is accepted here.
        decoration.getItemOffsets(even, grid.getChildAt(0), grid, null);
        decoration.getItemOffsets(odd, grid.getChildAt(1), grid, null);
        assertEquals(new Rect(0, 8, 8, 8), even);
        assertEquals(new Rect(8, 8, 0, 8), odd);
    }
}
