/*
 * The prompt's layout is built in code from stored texts. The result listener arrives through a
 * static field that FingerprintManagerImpl fills before starting this activity. Every outcome
 * (sensor, device credential, buttons, destruction) goes through end, which drops the listener on
 * first use, so the first outcome wins. The cancellation signal is cancelled on every exit path,
 * so the sensor stops with the screen.
 */
package com.selrelix.didm_auth.common.fingerprint;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalor.retail.R;
import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;

import app.di.holder.DidmComponentHolder;

/**
 * Prompt of the fingerprint check FingerprintManagerImpl starts, with the texts CommonAPI stored under
 * the "fingerp_*" keys. With a finger enrolled it waits for the sensor and its state line follows the
 * sensor's answers; without, it shows the registration texts with a way to the security settings and
 * the check fails. With "fingerp_passcode_enable" on and a secure lock screen, one more button opens
 * the device's own credential check, whose RESULT_OK approves. A check that ends without approval
 * shows the stored "not authorised by fingerprint" text, if set.
 */
@SuppressWarnings("deprecation")
public class FingerprintActivity extends Activity {

    /**
     * Request code matched in onActivityResult to recognise the device credential screen's answer.
     */
    private static final int DEVICE_CREDENTIAL_REQUEST = 1;

    /**
     * A CancellationSignal cannot be reset after cancel, so one signal serves this activity
     * instance only.
     */
    private final CancellationSignal cancellationSignal = new CancellationSignal();
    private FingerprintResultListener listener;
    private Persistence persistence;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taking and clearing the static field gives this instance the only reference. A recreated
        // instance finds null, and its end calls do nothing.
        listener = FingerprintManagerImpl.promptListener;
        FingerprintManagerImpl.promptListener = null;
        persistence = DidmComponentHolder.getComponent(getApplicationContext()).getPersistence();
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The single-type import makes FingerprintManager here the platform class, not this
        // package's interface of the same name.
        FingerprintManager manager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        // FingerprintManagerImpl opens this screen without enrolled fingers only when
        // "fingerp_registry_enable" is on, which leads to the else branch.
        if (manager.hasEnrolledFingerprints()) {
            // The title and message views are kept because the credential screen reuses their
            // texts; the state view is rewritten by the sensor callbacks.
            TextView title = addText("fingerp_validate_title");
            TextView message = addText("fingerp_validate_message");
            TextView state = addText("fingerp_state");
            // end runs before finish, so the end(false) in onDestroy then finds no listener.
            addButton("fingerp_cancel_button", android.R.string.cancel).setOnClickListener(v -> {
                cancellationSignal.cancel();
                end(false);
                finish();
            });
            // createConfirmDeviceCredentialIntent returns null when no secure lock screen is set,
            // which hides the passcode button even with the flag on.
            Intent credential = persistence.get("fingerp_passcode_enable", false)
                    ? ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).createConfirmDeviceCredentialIntent(title.getText(), message.getText())
                    : null;
            if (credential != null) {
                addButton("fingerp_passcode_button", R.string.passcode).setOnClickListener(
                        v -> startActivityForResult(credential, DEVICE_CREDENTIAL_REQUEST));
            }
            // No crypto object is bound, so success only shows that an enrolled finger matched; it
            // is not tied to a key operation.
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // Other error codes keep the current state text. A cancellation that happens
                    // after an answer also arrives here, and end then does nothing. The screen
                    // stays open after an error until a button or the system closes it.
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                        state.setText(persistence.get("fingerp_state_lockout", ""));
                    }
                    end(false);
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    // Help messages leave the sensor listening; no answer is given.
                    state.setText(persistence.get("fingerp_state_error_detected", ""));
                }

                @Override
                public void onAuthenticationFailed() {
                    // A finger that does not match also keeps listening, so the user can try
                    // again.
                    state.setText(persistence.get("fingerp_state_not_recognized", ""));
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    state.setText(persistence.get("fingerp_state_success", ""));
                    // end(true) runs before finish, so the end(false) in onDestroy finds no
                    // listener.
                    end(true);
                    finish();
                }
            }, null);
        } else {
            addText("fingerp_title");
            addText("fingerp_registry_message");
            addButton("fingerp_regstry_button", R.string.settings).setOnClickListener(v -> {
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                finish();
            });
            addButton("fingerp_regstry_cancel_button", android.R.string.cancel).setOnClickListener(v -> finish());
            // Here the failure is reported at once, before the user taps anything; the buttons
            // only guide the user to settings or close the screen.
            end(false);
        }
        // The content is set after every view is added, in both branches.
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        // Leaving by the back key or the system reports failure unless an answer was already
        // given. Cancelling an already cancelled signal does nothing.
        cancellationSignal.cancel();
        end(false);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled credential screen, or any other result, leaves the fingerprint prompt
        // active.
        if (requestCode == DEVICE_CREDENTIAL_REQUEST && resultCode == RESULT_OK) {
            // The answer goes out before cancel, because cancelling can trigger
            // onAuthenticationError, whose end(false) must then find no listener.
            end(true);
            cancellationSignal.cancel();
            finish();
        }
    }

    private TextView addText(String key) {
        TextView text = new TextView(this);
        // A key that was never stored shows an empty line.
        text.setText(persistence.get(key, ""));
        layout.addView(text);
        return text;
    }

    /** A button whose text was never set shows the plain word. */
    private Button addButton(String key, int defaultText) {
        Button button = new Button(this);
        // The platform word comes from getString, so only an unset key falls back to it; a stored
        // empty string shows as empty.
        button.setText(persistence.get(key, getString(defaultText)));
        layout.addView(button);
        return button;
    }

    /** Gives the check's one answer; later calls do nothing. */
    private void end(boolean success) {
        // The listener is cleared before it is called, so a callback that causes another end call
        // cannot answer twice.
        FingerprintResultListener resultListener = listener;
        listener = null;
        if (resultListener == null) {
            return;
        }
        if (success) {
            resultListener.onSuccess();
        } else {
            // The toast appears only when the text is non-empty, and before onFailure runs.
            String notAuthorized = persistence.get("FINGERPRINT_TRANSACTION_NOT_AUTHORIZED_BY_FINGERPRINT", "");
            if (!notAuthorized.isEmpty()) {
                Toast.makeText(this, notAuthorized, Toast.LENGTH_SHORT).show();
            }
            resultListener.onFailure();
        }
    }
}
