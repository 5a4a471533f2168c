/*
 * Turns an incoming SMS broadcast intent into a body, sender and timestamp for the shared URL
 * extraction. The first getBody call parses the intent's message parts, records sender and time
 * from the first part, and caches the joined text. getSender and getTimestamp only return those
 * recorded values, so they give "" and 0 until getBody has run.
 */
package app.ralmevex;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.List;

import device.DebugLogger;
import device.StackUtils;
import net.teldalix.dsb.sms_protector.entities.URLsInformation;

/**
 *  Reads the body, sender and timestamp of an SMS from its intent.
 */
public class SmsReceiver extends UrlExpander{

    /**
     * The SMS Intent
     */
    private final Intent intent;

    /**
     * The SMS timestamp
     */
    private long timestamp;

    /**
     * The SMS sender
     */
    private String sender;

    private final Object lock = this;

    public SmsReceiver(Context context, Intent intent){
        super(context);
        this.sender = "";
        this.timestamp = 0;
        this.intent = intent;
    }

    private void recordTimestamp(SmsMessage[] message) {
        if (message.length > 0) {
            long timestamp = message[0].getTimestampMillis();
            // A non-positive timestamp is replaced by the current time, so a recorded timestamp is
            // never 0.
            if (timestamp <= 0){
                timestamp = System.currentTimeMillis();
            }
            this.timestamp = timestamp;
        }
    }

    private void recordSender(SmsMessage[] message) {
        if (message.length > 0){
            String sender = message[0].getOriginatingAddress();
            // A null or empty address becomes "", so getSender never returns null.
            if(sender == null || sender.isEmpty()){
                sender = "";
            }
            this.sender = sender;
        }
    }

    private void recordMetadata(SmsMessage[] message){
        recordSender(message);
        recordTimestamp(message);
    }

    private String readBody() {
        // When the intent holds no messages, this returns "" and leaves sender and timestamp
        // unchanged.
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(this.intent);
        if (messages != null && messages.length > 0) {
            DebugLogger.getInstance().log(lock, "DSB", "SMS_PROTECTOR", StackUtils.getCallerMethodName(2),"SMS-MMS detected: " +messages.length , true);
            recordMetadata(messages);
            // The parts of a multipart SMS are concatenated in intent order.
            return extractBody(messages);
        }else {
            DebugLogger.getInstance().log(lock, "DSB", "SMS_PROTECTOR", StackUtils.getCallerMethodName(2),"SMS not detected." , true);
            return "";
        }

    }

    @Override
    public long getTimestamp(){ return this.timestamp; }

    @Override
    public List<URLsInformation> getExpandedUrls() {
        return extractUrls(getBody());
    }

    @Override
    public String getSender() {
        return this.sender;
    }

    @Override
    public String getBody() {
        String body = super.getBody();
        // Parses only while the cached body is empty, so an SMS with empty text is parsed again on
        // each call.
        if (body == null || body.isEmpty()) {
            body = readBody();
            setBody(body);
        }
        return body;
    }

}
