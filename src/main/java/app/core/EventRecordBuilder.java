/*
 * Builds a JSONTypeRecord whose header carries the configured license keys, protocol 1, source
 * "DSB_SDK" and a timestamp. The timestamp is formatted when build is called, so each call
 * produces a new header with its own time.
 */
package app.core;

import device.info.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import net.teldalix.dsb.application.entities.EventHeader;
import net.teldalix.dsb.application.entities.JSONTypeRecord;

public class EventRecordBuilder {

    /**
     * Empty until setLicenseKeys replaces it.
     */
    private List<String> licenseKeys = new ArrayList<>();

    private EventHeader buildHeader() {
        EventHeader mHeader = new EventHeader();
        mHeader.setLicenseKeys(licenseKeys);
        mHeader.setProtocol(1);
        mHeader.setSource("DSB_SDK");
        mHeader.setDateTime(CommonUtils.formatDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
        return mHeader;
    }

    public EventRecordBuilder setLicenseKeys(List<String> licenses) {
        this.licenseKeys = licenses;
        return this;
    }

    public JSONTypeRecord build() {
        final JSONTypeRecord record = new JSONTypeRecord();
        record.setHeader(buildHeader());
        return record;
    }
}
