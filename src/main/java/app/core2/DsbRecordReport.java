/*
 * Builds an event record that also carries a list of DSBRecord entries. The parent builds the base
 * record, which is wrapped as a JSONTypeReport before the list is attached.
 */
package app.core2;

import java.util.ArrayList;
import java.util.List;

import net.teldalix.dsb.application.entities.DSBRecord;
import net.teldalix.dsb.application.entities.JSONTypeRecord;
import net.teldalix.dsb.application.entities.JSONTypeReport;

import app.core.EventRecordBuilder;

public class DsbRecordReport extends EventRecordBuilder {

    /**
     * Defaults to an empty list; setRecords stores the caller's list itself, not a copy.
     */
    private List<DSBRecord> records = new ArrayList<>();

    public DsbRecordReport setRecords(final List<DSBRecord> records) {
        this.records = records;
        return this;
    }

    @Override
    public JSONTypeRecord build() {
        // The JSONTypeReport is built from the parent's record.
        final JSONTypeReport result = new JSONTypeReport(super.build());
        result.setReports(records);
        return result;
    }
}
