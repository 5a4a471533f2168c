/*
 * Builds in code a vertical layout holding a centered TextView and a horizontal ProgressBar, and
 * styles both once at construction. A Runnable that reposts itself keeps them current: it is
 * posted when the view attaches and removed when it detaches. Each update reads the time step and
 * the shown value from AccountTokenSourceImpl and derives the bar's progress from the system
 * clock.
 */
package com.selrelix.didm_auth.otp_auth.totp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.otp_auth.TokenViewProperties;

import network.protection.AccountUseCases;
import tokenimpl.AccountTokenSourceImpl;

/**
 * Shows the account's current TOTP value above a bar of the seconds left in its time step,
 * refreshed every second while the view is attached, styled by the saved TokenViewProperties.
 */
public class TokenView extends LinearLayout {

    private static final long REFRESH_MILLIS = 1000L;

    private final Account account;
    private final AccountTokenSourceImpl tokenSource;
    private final TextView tokenText;
    private final ProgressBar progressBar;
    /**
     * Each run updates and then reposts itself one second later; only removeCallbacks in
     * onDetachedFromWindow ends the loop.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            update();
            postDelayed(this, REFRESH_MILLIS);
        }
    };

    public TokenView(Context context, Account account, AccountUseCases accountUseCases) {
        super(context);
        this.account = account;
        this.tokenSource = new AccountTokenSourceImpl(accountUseCases);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        tokenText = new TextView(context);
        tokenText.setGravity(Gravity.CENTER);
        // The horizontal style gives a determinate bar, so setMax and setProgress can show the
        // remaining fraction.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(tokenText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // This fresh instance has nothing set on it, so each getter yields the saved value or its
        // default.
        TokenViewProperties properties = new TokenViewProperties(context);
        int height = properties.getProgressBarHeight();
        // A height of 0 or less, which is the default, falls back to WRAP_CONTENT; a positive
        // value is taken as pixels.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height > 0 ? height : LayoutParams.WRAP_CONTENT));
        applyStyle(properties);
        // Fills the text and the bar right away, so the view is not blank before it is attached.
        update();
    }

    private void applyStyle(TokenViewProperties properties) {
        if (properties.getFontColor() != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            tokenText.setTextColor(Color.parseColor(properties.getFontColor()));
        }
        String barColor = properties.getProgressBarColor();
        String backgroundColor = properties.getProgressBarBackgroundColor();
        // A custom drawable is built only when some bar style is given; otherwise the platform's
        // progress drawable stays.
        if (barColor != null || backgroundColor != null || properties.getProgressBarRoundCorners()) {
            // The fixed 100 radius rounds the bar's ends; 0 keeps them square.
            float radius = properties.getProgressBarRoundCorners() ? 100f : 0f;
            Drawable background = shape(backgroundColor != null ? Color.parseColor(backgroundColor) : Color.LTGRAY, radius);
            // The ClipDrawable reveals the bar from the start edge in proportion to the progress
            // level.
            Drawable bar = new ClipDrawable(shape(barColor != null ? Color.parseColor(barColor) : Color.DKGRAY, radius),
                    Gravity.START, ClipDrawable.HORIZONTAL);
            LayerDrawable layers = new LayerDrawable(new Drawable[]{background, bar});
            // The background and progress ids tell ProgressBar which layer to draw as the track
            // and which to clip by progress.
            layers.setId(0, android.R.id.background);
            layers.setId(1, android.R.id.progress);
            progressBar.setProgressDrawable(layers);
        }
    }

    private static Drawable shape(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Shows the current value and the seconds left in the current time step.
     */
    private void update() {
        int timeStep = tokenSource.getTokenTimeStepValue(account);
        long seconds = System.currentTimeMillis() / 1000L;
        tokenText.setText(tokenSource.getTokenSeed(account));
        progressBar.setMax(timeStep);
        // With a 30 second step at 95 seconds past the epoch, 95 % 30 is 5, so the bar shows 25 of
        // 30. The time step must be positive; 0 makes the modulo throw ArithmeticException.
        progressBar.setProgress((int) (timeStep - seconds % timeStep));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting defers the first refresh to the view's message queue instead of running it
        // inside attachment.
        post(refresh);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback before super ensures no refresh stays queued once the view leaves
        // the window.
        removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }
}
