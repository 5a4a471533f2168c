package net.teldalix.dsb.device_protector.entities;

import java.util.List;

/**
 * One line of a hosts file: an IP and the host names mapped to it.
 */
public class HostsLineInfo {

    private String ip;
    private List<String> hosts;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }
}
