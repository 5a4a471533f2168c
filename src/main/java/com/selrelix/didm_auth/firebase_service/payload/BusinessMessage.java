/*
 * Holds the decrypted message as nested read-only types. Metadata carries what routes the answer:
 * id, where to respond, classifier, version, channel, gestures and an optional face configuration.
 * PayLoad carries what the user sees: a message and a notification, each a Text of title and body,
 * plus an offline code. Every field is private with a getter and no setter, except Config.url, so
 * nothing in these types fills them.
 */
package com.selrelix.didm_auth.firebase_service.payload;

import java.util.List;

/**
 * Decrypted content of a push, QR or inbox BusinessRequest: metadata that routes the transaction
 * and the payload shown to the user.
 */
public class BusinessMessage {

    private Metadata metadata;
    private PayLoad payLoad;

    public Metadata getMetadata() {
        return metadata;
    }

    public PayLoad getPayLoad() {
        return payLoad;
    }

    /**
     * Routing data of one message; version is a primitive int, so it reads 0 when never set.
     */
    public static class Metadata {
        private String id;
        private String respondTo;
        private String classifier;
        private int version;
        private String channel;
        private List<String> gestures;
        private Config config;

        public String getId() {
            return id;
        }

        public String getRespondTo() {
            return respondTo;
        }

        public String getClassifier() {
            return classifier;
        }

        public int getVersion() {
            return version;
        }

        public String getChannel() {
            return channel;
        }

        public List<String> getGestures() {
            return gestures;
        }

        public Config getConfig() {
            return config;
        }
    }

    /**
     * Where the face configuration of a biometric transaction is fetched.
     */
    public static class Config {
        public String url;
    }

    /**
     * Message and notification share the Text type; offlineCode is a plain string beside them.
     */
    public static class PayLoad {
        private Text message;
        private Text notification;
        private String offlineCode;

        public Text getMessage() {
            return message;
        }

        public Text getNotification() {
            return notification;
        }

        public String getOfflineCode() {
            return offlineCode;
        }
    }

    /**
     * Title and body pair used by both the message and the notification.
     */
    public static class Text {
        private String title;
        private String body;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
