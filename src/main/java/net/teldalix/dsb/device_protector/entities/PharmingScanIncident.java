package net.teldalix.dsb.device_protector.entities;

import java.util.List;

import net.teldalix.dsb.application.entities.CommonInformation;

/**
 * Event data of a pharming detection: the hosts file lines that redirect hosts.
 */
public class PharmingScanIncident extends CommonInformation {

    private List<HostsLineInfo> hostsLines;

    public PharmingScanIncident(CommonInformation commonInformation) {
        super(commonInformation);
    }

    public void setHostsLines(List<HostsLineInfo> hostsLines) {
        this.hostsLines = hostsLines;
    }
}
