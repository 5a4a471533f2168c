/*
 * HTTP verbs that ConnectionManager can send; only POST exists.
 */
package app.auth.client;

public enum HttpMethod {
    POST("POST");
    public String name;

    HttpMethod(String post) {
        this.name = post;
    }
}
