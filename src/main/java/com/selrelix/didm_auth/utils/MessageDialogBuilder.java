package com.selrelix.didm_auth.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds an AlertDialog from views made in code. The dialog that build() returns is the one made
 * by DialogViewFactory, not this instance.
 */
public class MessageDialogBuilder extends AlertDialog {

    private final Context context;
    private LinearLayout contentLayout;
    private LinearLayout buttonLayout;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private DialogCallback callback;

    private MessageDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    private void addViews() {
        // Add views to the content layout
        DialogViewFactory.addContentViews(contentLayout, buttonLayout, titleView, messageView);
        // Add buttons to the button layout
        DialogViewFactory.addButtons(buttonLayout, positiveButton, negativeButton);
    }

    private void createLayouts() {
        // Create LinearLayouts for content and button payload
        contentLayout = DialogViewFactory.createLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Create LinearLayouts for content and button payload
        buttonLayout = DialogViewFactory.createLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * The listener captures the built dialog so the callback can act on it. callback is read at
     * click time, so it must be set before the dialog is shown.
     */
    private void createPositiveButton(final AlertDialog dialog) {
        // Create the Positive button with onClickListener
        positiveButton = DialogViewFactory.createButton(positiveText, context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onPositiveClick(dialog);
            }
        });
    }

    private void createNegativeButton(final AlertDialog dialog) {
        // Create the Negative button with onClickListener if hasNegativeText is true
        if (hasNegativeText()) {
            negativeButton = DialogViewFactory.createButton(negativeText, context, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onNegativeClick(dialog);
                }
            });
        }
    }

    private void createTextViews() {
        // Create the TextView views for the title and the message
        titleView = DialogViewFactory.createTextView(title, context);
        messageView = DialogViewFactory.createTextView(message, context);
    }

    private boolean hasNegativeText() {
        return negativeText != null && !negativeText.isEmpty();
    }

    public static MessageDialogBuilder create(Context context) {
        // Create a new instance of the MessageDialogBuilder
        return new MessageDialogBuilder(context);
    }

    private void setupButtons(final AlertDialog dialog) {
        createPositiveButton(dialog);
        createNegativeButton(dialog);
    }

    public MessageDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MessageDialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    /**
     * The steps run in this order because the dialog needs contentLayout, the buttons need the
     * dialog, and addViews needs every view. Set the texts and the callback before calling this.
     */
    public AlertDialog build() {

        // Create the main layout
        createLayouts();
        // Create the Title and Message views
        createTextViews();
        // Create the Dialog with the main layout
        final AlertDialog dialog = DialogViewFactory.createDialog(contentLayout, context);
        // Create the Positive and Negative button layout
        setupButtons(dialog);
        // Add views to the content and the button layouts
        addViews();

        // callback is required, because dismissing the dialog and clicking its buttons call it
        // without a null check.
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                callback.onDismiss();
            }
        });
        return dialog;
    }

    public MessageDialogBuilder setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public MessageDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    @SuppressWarnings("WeakerAccess")
    public interface DialogCallback {
        /**
         * Called when the Positive button is clicked
         * @param dialog    - The dialog which owns this button
         */
        void onPositiveClick(AlertDialog dialog);
        /**
         * Called when the Negative button is clicked
         * @param dialog    - The dialog which owns this button
         */
        void onNegativeClick(AlertDialog dialog);

        /**
         * Called when the Dialog is dismissed
         */
        void onDismiss();
    }
}
