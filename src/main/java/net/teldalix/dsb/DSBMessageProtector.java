/*
 * Receives broadcasts, parses each intent through the DSB singleton's SMS_PROTECTOR_API and logs
 * the message body; a ParseMessageIntentError is only printed, so that message is dropped.
 */
package net.teldalix.dsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.teldalix.dsb.application.exceptions.ParseMessageIntentError;

public class DSBMessageProtector extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.i("Example", DSB.sdk(context).SMS_PROTECTOR_API.parseMessageIntent(intent).getBody());
        } catch (ParseMessageIntentError e) {
            e.printStackTrace();
        }
    }
}
