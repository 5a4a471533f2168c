/*
 * Reads /etc/hosts into HostsLineInfo entries and drops the IP and domain pairs that the device
 * properties list as exceptions. Any entry that remains counts as a detection. protectHosts runs
 * that check when the SDK has a license and can report the remaining entries, and getHostsByIp
 * groups them by IP. writeHostsFile rewrites the file through a root shell so that it keeps only
 * exception lines, remounting /system read-write first. Each call reads the file again, so no
 * parsed state is kept between calls.
 */
package app.hosts.guard;

import android.content.Context;

import app.auth.client.SdkController;

import device.DebugLogger;
import device.StackUtils;

import renlevo.EventReporter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.teldalix.dsb.device_protector.entities.HostsLineInfo;
import net.teldalix.dsb.device_protector.properties.DeviceDynamicProperties;

public class HostsFileGuard {
    private final Context context;
    /**
     * Used only as the tag object passed to DebugLogger.
     */
    private final Object lock = this;

    public HostsFileGuard(Context context) {
        this.context = context;
    }

    // Remounts /system read-write with the first root shell that works.
    private void remountSystem() {
        DeviceDynamicProperties properties = SdkController.getInstance(this.context).getDeviceProperties();

        // Root paths are tried in order; the loop stops at the first one whose process runs and
        // exits without throwing, and a failing path is skipped with no log.
        for (String rootPath : properties.getRootPaths()) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(rootPath);
                DataOutputStream stream = new DataOutputStream(process.getOutputStream());
                stream.writeBytes("mount -o rw,remount /system" + "\n");
                stream.flush();
                stream.writeBytes("exit\n");
                stream.flush();
                process.waitFor();
                break;
            } catch (Exception e) {
            } finally {
                if (process != null) {
                    releaseProcess(process);
                }
            }
        }

    }

    /**
     * Returns null instead of throwing when the file cannot be opened, so callers must check for
     * null.
     */
    private static BufferedReader openReader(String path) {
        File file = new File(path);
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
        }

        return reader;
    }

    protected static ArrayList<HostsLineInfo> parseHosts(BufferedReader reader) {
        ArrayList<HostsLineInfo> entries = new ArrayList<>();
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                line = line.trim();
                if (line.length() > 0 & !line.startsWith("#")) {
                    String[] parts = line.split("\\s+");
                    HostsLineInfo info = new HostsLineInfo();
                    if (parts != null && parts.length > 0) {
                        info.setIp(parts[0]);
                        ArrayList<String> hosts = new ArrayList<>();

                        for (int i = 1; i < parts.length; ++i) {
                            hosts.add(parts[i]);
                        }

                        info.setHosts(hosts);
                        entries.add(info);
                    }
                }
            }

            reader.close();
        } catch (IOException e) {
        }

        return entries;
    }

    /**
     * Always returns a snapshot with a non-null entries list; a missing or unopenable file gives
     * an empty list rather than an error.
     */
    private static HostsSnapshot loadHostsSnapshot() {
        HostsSnapshot snapshot = new HostsSnapshot();
        ArrayList<HostsLineInfo> entries = new ArrayList<>();
        File file = new File(snapshot.path);
        BufferedReader reader;
        if (file.exists()) {
            reader = openReader(snapshot.path);
            if (reader != null) {
                entries = parseHosts(reader);
            }
        }

        snapshot.entries = entries;
        return snapshot;
    }

    public Map<String, List<String>> getHostsByIp() {
        Map<String, List<String>> hostsByIp = new HashMap<>();

        for (HostsLineInfo info : this.excludeExceptions(loadHostsSnapshot())) {
            String ip = info.getIp();
            List<String> hosts;
            if (!hostsByIp.containsKey(ip)) {
                hosts = info.getHosts();
            } else {
                Set<String> merged = new LinkedHashSet<>(hostsByIp.get(ip));
                merged.addAll(info.getHosts());
                hosts = new ArrayList<>(merged);
            }

            hostsByIp.put(ip, hosts);
        }

        return hostsByIp;
    }

    /**
     * Builds the new file content from the current entries and writes it over /etc/hosts through
     * the first root path that works.
     */
    public void writeHostsFile() {
        DeviceDynamicProperties properties = SdkController.getInstance(this.context).getDeviceProperties();
        HostsSnapshot snapshot = loadHostsSnapshot();
        List<String> ipExceptions = properties.getHostIpExceptions();
        List<String> domainExceptions = properties.getHostDomainExceptions();
        String content = "";

        // Keeps only lines that map an allowed IP to exactly one allowed domain.
        for (HostsLineInfo info : snapshot.entries) {
            for (String ip : ipExceptions) {
                if (info.getIp().equals(ip) && info.getHosts().size() == 1) {
                    for (String domain : domainExceptions) {
                        if (info.getHosts().get(0).equals(domain)) {
                            // Each match adds one "ip  domain" row, so the same pair appearing on
                            // two lines is written twice.
                            content = content + String.format("%s  %s\n", ip, domain);
                        }
                    }
                }
            }
        }

        // With no matching lines, the file is reset to a single localhost mapping.
        if (content.length() == 0) {
            content = "127.0.0.1\t\tlocalhost";
        }

        // The remount runs before the write so that the hosts file under /system can be changed;
        // the outcome of the remount is not checked here.
        this.remountSystem();

        for (String rootPath : properties.getRootPaths()) {
            Process process = null;
            try {
                // The content is wrapped in single quotes and redirected with '>', which replaces
                // the whole file.
                String command = String.format(" echo '%s' > %s", content, "/etc/hosts");
                process = Runtime.getRuntime().exec(rootPath);
                DataOutputStream stream = new DataOutputStream(process.getOutputStream());
                stream.writeBytes(command + "\n");
                stream.flush();
                stream.writeBytes("exit\n");
                stream.flush();
                process.waitFor();
                DebugLogger.getInstance().log(this.lock, "DSB", "DEVICE_PROTECTOR", StackUtils.getCallerMethodName(2), "SUCCESS command execute: " + rootPath, true);
                break;
            } catch (Exception e) {
                DebugLogger.getInstance().log(this.lock, "DSB", "DEVICE_PROTECTOR", StackUtils.getCallerMethodName(2), "FAIL command execute: " + rootPath, true);
            } finally {
                if (process != null) {
                    releaseProcess(process);
                }
            }
        }
    }

    /**
     * Closes all three process streams and then destroys the process; if one close throws, the
     * remaining closes are skipped, but destroy still runs.
     */
    private static void releaseProcess(Process process) {
        try {
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();
        } catch (IOException e) {
        }
        process.destroy();
    }

    protected List<HostsLineInfo> excludeExceptions(HostsSnapshot snapshot) {
        DeviceDynamicProperties properties = SdkController.getInstance(this.context).getDeviceProperties();
        List<HostsLineInfo> entries = snapshot.entries;
        List<String> domainExceptions = new ArrayList<>();

        for (String domain : properties.getHostDomainExceptions()) {
            domainExceptions.add(domain.toLowerCase());
        }

        List<HostsLineInfo> result = new ArrayList<>();

        for (HostsLineInfo info : entries) {
            String ip = info.getIp();
            List<String> hosts = info.getHosts();
            if (!properties.getHostIpExceptions().contains(ip)) {
                result.add(info);
                continue;
            }

            List<String> remainingHosts = new ArrayList<>();

            for (String host : hosts) {
                if (!domainExceptions.contains(host.toLowerCase())) {
                    remainingHosts.add(host);
                }
            }

            if (!remainingHosts.isEmpty()) {
                HostsLineInfo filtered = new HostsLineInfo();
                filtered.setIp(ip);
                filtered.setHosts(remainingHosts);
                result.add(filtered);
            }
        }

        return result;
    }

    /**
     * With a valid license, returns true when at least one non-exception entry remains, and sends
     * those entries to EventReporter when report is set. Without a license, it logs and returns
     * false without reading the file.
     */
    public boolean protectHosts(boolean report) {
        boolean detected;
        if (SdkController.getInstance(this.context).hasLicense()) {
            List<HostsLineInfo> entries = this.excludeExceptions(loadHostsSnapshot());
            detected = !entries.isEmpty();
            if (detected && report) {
                (new EventReporter(this.context)).reportPharming(entries);
            }
        } else {
            DebugLogger.getInstance().log(this.lock, "DSB", "LICENSING", StackUtils.getCallerMethodName(2), "SDK without valid license", true);
            detected = false;
        }

        return detected;
    }
}
