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

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public PayLoad getPayLoad() {
        return payLoad;
    }

    public void setPayLoad(PayLoad payLoad) {
        this.payLoad = payLoad;
    }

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

        public void setId(String id) {
            this.id = id;
        }

        public String getRespondTo() {
            return respondTo;
        }

        public void setRespondTo(String respondTo) {
            this.respondTo = respondTo;
        }

        public String getClassifier() {
            return classifier;
        }

        public void setClassifier(String classifier) {
            this.classifier = classifier;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public List<String> getGestures() {
            return gestures;
        }

        public void setGestures(List<String> gestures) {
            this.gestures = gestures;
        }

        public Config getConfig() {
            return config;
        }

        public void setConfig(Config config) {
            this.config = config;
        }
    }

    /**
     * Where the face configuration of a biometric transaction is fetched.
     */
    public static class Config {
        public String url;
    }

    public static class PayLoad {
        private Text message;
        private Text notification;
        private String offlineCode;

        public Text getMessage() {
            return message;
        }

        public void setMessage(Text message) {
            this.message = message;
        }

        public Text getNotification() {
            return notification;
        }

        public void setNotification(Text notification) {
            this.notification = notification;
        }

        public String getOfflineCode() {
            return offlineCode;
        }

        public void setOfflineCode(String offlineCode) {
            this.offlineCode = offlineCode;
        }
    }

    public static class Text {
        private String title;
        private String body;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }
}
