/*
 * Configures the token view's colors, bar height and corner rounding. Setters write inherited
 * fields, and each getter resolves its field against a saved key and a fallback.
 */
package com.selrelix.didm_auth.otp_auth;

import android.content.Context;

/**
 * Styling of the token view. Values set here are saved by setTokenViewProperties; a getter gives
 * the value set on this object or else the saved one.
 */
public class TokenViewProperties extends BaseTokenViewProperties {

    public TokenViewProperties(Context context) {
        super(context);
    }

    /**
     * Setters only change this object's fields; a TokenView built afterwards reads the saved
     * values, not this instance.
     */
    public void setFontColor(String color) {
        FONT_COLOR = color;
    }

    public void setProgressBarColor(String color) {
        PROGRESS_BAR_COLOR = color;
    }

    public void setProgressBarBackgroundColor(String color) {
        PROGRES_BAR_BACKGROUND_COLOR = color;
    }

    public void setProgressBarHeight(Integer height) {
        PROGRESS_BAR_HEIGHT = height;
    }

    public void setProgressBarRoundCorners(Boolean roundCorners) {
        PROGRESS_BAR_ROUND_CORNERS = roundCorners;
    }

    /**
     * Falls back to the saved key and then to null; on null, TokenView keeps the platform text
     * color.
     */
    public String getFontColor() {
        return getStringOrDefault(FONT_COLOR, "customColorText", null);
    }

    public String getProgressBarColor() {
        return getStringOrDefault(PROGRESS_BAR_COLOR, "customColorProgressBar", null);
    }

    public String getProgressBarBackgroundColor() {
        return getStringOrDefault(PROGRES_BAR_BACKGROUND_COLOR, "customColorBackgroundProgressBar", null);
    }

    /**
     * The default of 0 makes TokenView use WRAP_CONTENT for the bar height.
     */
    public Integer getProgressBarHeight() {
        return getIntegerOrDefault(PROGRESS_BAR_HEIGHT, "customHeightProgressBar", 0);
    }

    /**
     * Defaults to false, so the bar stays square unless rounding was set or saved.
     */
    public Boolean getProgressBarRoundCorners() {
        return getBooleanOrDefault(PROGRESS_BAR_ROUND_CORNERS, "cornerRoundProgressBar", false);
    }
}
