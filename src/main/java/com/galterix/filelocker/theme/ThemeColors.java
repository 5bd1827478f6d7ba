/*
 * Holds a colour scheme as three hex strings, starting from an indigo and pink default. Each
 * get...Theme method returns a new preset object built through the private constructor and ignores
 * the fields of the object it is called on.
 */
package com.galterix.filelocker.theme;

public class ThemeColors {

    /**
     * These defaults stay in force when no theme name is saved, as the null case in
     * SecurePanelTest checks.
     */
    private String primaryColor = "#3F51B5";
    private String statusBarColor = "#303F9F";
    private String accentColor = "#FF4081";

    public ThemeColors() {
    }

    /**
     * Private, so only the presets here can set all three colours at once; other objects start
     * from the defaults and change them through the setters.
     */
    private ThemeColors(String primaryColor, String statusBarColor, String accentColor) {
        this.primaryColor = primaryColor;
        this.statusBarColor = statusBarColor;
        this.accentColor = accentColor;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public ThemeColors getTealTheme() {
        return new ThemeColors("#009688", "#00796B", "#64FFDA");
    }

    public ThemeColors getOrangeTheme() {
        return new ThemeColors("#FF9800", "#F57C00", "#FFAB40");
    }

    public ThemeColors getLightGreenTheme() {
        return new ThemeColors("#8BC34A", "#689F38", "#B2FF59");
    }

    public ThemeColors getPinkTheme() {
        return new ThemeColors("#E91E63", "#C2185B", "#FF80AB");
    }

    public ThemeColors getAmberTheme() {
        return new ThemeColors("#FFC107", "#FFA000", "#FFD740");
    }

    public ThemeColors getBrownTheme() {
        return new ThemeColors("#795548", "#5D4037", "#FF9E80");
    }
}
