package net.teldalix.dsb.sms_protector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Telephony;

import java.io.ByteArrayOutputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;

import app.pinning.PinExtractor;
import app.pinning2.PinStore;
import app.protect.ListDownloader;
import app.ralmevex.UrlExpander;
import crypto.EncryptHelper;
import deviceid.ServerUrls;
import deviceid.UrlNormalizer;
import loopback.HttpsStandIn;
import net.teldalix.dsb.DSB;
import net.teldalix.dsb.DSBMessageProtector;
import net.teldalix.dsb.application.exceptions.DSBException;
import net.teldalix.dsb.application.exceptions.ParseMessageIntentError;
import net.teldalix.dsb.application.exceptions.SDKNotInitializedException;
import net.teldalix.dsb.connection_protector.ProtectorTestSupport;
import net.teldalix.dsb.sms_protector.entities.URLsInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * SMS protector: an SMS_RECEIVED intent with PDUs is parsed, its URL expanded through a shortener
 * stand-in and checked against the phishing list downloaded from the DSB server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsProtectorTest {

    private HttpsStandIn dsbServer;
    private HttpsStandIn shortener;
    private Application app;

    @Before
    public void setUp() throws Exception {
        ProtectorTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        dsbServer = HttpsStandIn.start();
        shortener = HttpsStandIn.startPlain();
        HttpsStandIn.trust(dsbServer);
        ServerUrls.setDomain(dsbServer.domain());
    }

    @After
    public void tearDown() {
        ServerUrls.resetBaseUrl();
        dsbServer.stop();
        shortener.stop();
    }

    /** A GSM SMS-DELIVER PDU (7-bit text), as the radio hands it to Android. */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The fixed header bytes are written as they stand; sender.length() counts digits, not
        // bytes.
        pdu.write(0);
        pdu.write(4);
        pdu.write(sender.length());
        pdu.write(0x91);
        // Digits are packed two per byte with the second digit in the high nibble, and an odd
        // count is padded with "F". For "15551234567" (11 digits) this gives 51 55 21 43 65 F7.
        String digits = sender.length() % 2 == 1 ? sender + "F" : sender;
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0);
        pdu.write(0);
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00}, 0, 7);
        // The length byte counts characters, not the bytes that follow, because each character
        // takes only seven bits.
        pdu.write(text.length());
        // Each character's low seven bits go into acc above the bits still pending, and every full
        // byte is written out low end first. For "Hi", 'H' leaves 7 pending bits; 'i' makes acc
        // 0x34C8 with 14 bits, so 0xC8 is written and 6 bits remain.
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            for (bits += 7; bits >= 8; bits -= 8) {
                pdu.write(acc & 0xff);
                acc >>>= 8;
            }
        }
        // Leftover bits fill a last partial byte, so "Hi" ends with 0x34, giving two bytes for two
        // characters.
        if (bits > 0) {
            pdu.write(acc & 0xff);
        }
        return pdu.toByteArray();
    }

    private static Intent smsIntent(String sender, String text) {
        // "pdus" and "format" are the extras the platform's SMS_RECEIVED broadcast carries, and
        // "3gpp" marks a GSM PDU.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu(sender, text)})
                .putExtra("format", "3gpp");
    }

    /** A list line "+md5(url)|md5(host)" as the DSB server sends it. */
    private static String listEntry(String url) {
        UrlNormalizer normalizer = new UrlNormalizer();
        // Only the first of the URL variants and the first of the host variants that
        // buildPathVariants produces are hashed into the entry.
        normalizer.buildPathVariants(url);
        return "+" + EncryptHelper.md5(normalizer.getUrlVariants().get(0)) + "|" + EncryptHelper.md5(normalizer.getHostVariants().get(0));
    }

    @Test
    public void smsUrlBehindAShortenerIsFoundOnThePhishingList() throws Exception {
        String phishing = "http://login.bank-phish.invalid/account";
        // A relative hop on the shortener's own port, and a blank line in the list.
        shortener.redirect("/s1", "/s2");
        // The second hop points to an absolute URL on another host, so expansion leaves the
        // shortener.
        shortener.redirect("/s2", phishing);
        // The list is a header line followed by entries, here a single entry for the final
        // phishing URL.
        dsbServer.answer("/dsbserver/update/phishing", 200, "[phishing 1.0]\n\n" + listEntry(phishing));
        dsbServer.answer("/dsbserver/update/hostExceptions", 200, "[hostExceptions 1.0]\n");
        RalmeVexAPI api = DSB.sdk(app).SMS_PROTECTOR_API;

        // Without a licence monitoring does not start.
        final DSBException[] failure = new DSBException[1];
        // The assertion follows without idling the looper, so the refusal has to arrive before
        // startMessageMonitoring returns.
        api.startMessageMonitoring(new MessageMonitoringResultHandler() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(DSBException dsbException) {
                failure[0] = dsbException;
            }
        });
        assertTrue(String.valueOf(failure[0]), failure[0] instanceof SDKNotInitializedException);

        // Behind the licence: the lists come from the DSB server.
        PinStore.getInstance(app).setServerPins(new PinExtractor().extractPins(new Certificate[]{dsbServer.certificate()}));
        // The download tasks run on the test thread instead of being queued, so the lists are in
        // place before the message is checked.
        ListDownloader lists = new ListDownloader(app, "licence-key");
        lists.createPhishingListTask().run();
        lists.createHostExceptionsListTask().run();
        assertTrue(dsbServer.requests.get(0), dsbServer.requests.get(0).contains("apikey=licence-key"));

        String text = "Your parcel is held: " + shortener.url("/s1") + " pay the fee";
        Intent sms = smsIntent("15551234567", text);
        // onReceive logs the decoded text under the tag "Example", and matching it confirms that
        // the PDU packing round-trips.
        new DSBMessageProtector().onReceive(app, sms);
        assertEquals(text, ShadowLog.getLogsForTag("Example").get(0).msg);
        UrlExpander message = api.parseMessageIntent(sms);
        // The sender comes back with a leading "+" that the digit string did not have.
        assertEquals("+15551234567", message.getSender());
        List<URLsInformation> attacks = api.checkMessage(message);
        assertEquals(1, attacks.size());
        // The attack entry lists the URL as it appears in the text, followed by the final phishing
        // URL; the /s2 hop in between is not listed.
        assertEquals(Arrays.asList(shortener.url("/s1"), phishing), attacks.get(0).getUrls());

        // A URL with no list entry yields an empty list rather than null.
        assertTrue(api.checkMessage(api.parseMessageIntent(smsIntent("15551234567", "Hi, see http://clean.invalid/page"))).isEmpty());
        // An SMS_RECEIVED intent with no "pdus" extra cannot be parsed and throws.
        assertThrows(ParseMessageIntentError.class, () -> api.parseMessageIntent(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)));
    }
}
