package com.selrelix.didm_auth.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Makes the views of a MessageDialogBuilder dialog in code: layouts, title and message texts,
 * buttons, and the dialog showing the content layout.
 */
final class DialogViewFactory {

    private DialogViewFactory() {
    }

    static LinearLayout createLayout(Context context) {
        return new LinearLayout(context);
    }

    static TextView createTextView(String text, Context context) {
        TextView textView = new TextView(context);
        textView.setText(text);
        return textView;
    }

    static Button createButton(String text, Context context, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    static AlertDialog createDialog(LinearLayout contentLayout, Context context) {
        return new AlertDialog.Builder(context).setView(contentLayout).create();
    }

    /**
     * The button row goes below the title and message.
     */
    static void addContentViews(LinearLayout contentLayout, LinearLayout buttonLayout, TextView titleView, TextView messageView) {
        contentLayout.addView(titleView);
        contentLayout.addView(messageView);
        contentLayout.addView(buttonLayout);
    }

    /**
     * The negative button is optional and skipped when absent.
     */
    static void addButtons(LinearLayout buttonLayout, Button positiveButton, Button negativeButton) {
        if (negativeButton != null) {
            buttonLayout.addView(negativeButton);
        }
        buttonLayout.addView(positiveButton);
    }
}
