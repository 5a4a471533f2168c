/*
 * Holds the parsed lines of a hosts file together with the file's path.
 */
package app.hosts.guard;

import java.util.List;

import net.teldalix.dsb.device_protector.entities.HostsLineInfo;

public class HostsSnapshot {
    public List<HostsLineInfo> entries;
    public String path = "/etc/hosts";

    public HostsSnapshot() {
    }
}
