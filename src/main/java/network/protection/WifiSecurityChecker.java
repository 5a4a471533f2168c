/*
 * Lets a caller set forbidden network markers and ask whether the current Wi-Fi is secure.
 */
package network.protection;

public interface WifiSecurityChecker {
    void setForbiddenNetworks(String[] forbiddenNetworks);
    boolean isNetworkSecure();
}
