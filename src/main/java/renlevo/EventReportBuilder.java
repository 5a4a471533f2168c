/*
 * Extends the base record builder so that its result becomes a JSONTypeEvent. That event carries
 * the records given through withRecords and source information collected from the context.
 */
package renlevo;

import app.core.EventRecordBuilder;
import info.EventSourceInfoProvider;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.teldalix.dsb.application.entities.DSBRecord;
import net.teldalix.dsb.application.entities.JSONTypeEvent;
import net.teldalix.dsb.application.entities.JSONTypeRecord;

/**
 * {@link EventReportBuilder} builds an json object which it
 * will be sent to the server.
 */
public class EventReportBuilder extends EventRecordBuilder {

    /**
     * Defaults to an empty list, so calling build without withRecords yields an event with no
     * records. withRecords replaces this field by reference and does not copy the list.
     */
    private List<DSBRecord> records = new ArrayList<>();

    private final Context context;

    public EventReportBuilder(Context context) {
        this.context = context;
    }

    public EventReportBuilder withRecords(List<DSBRecord> records) {
        this.records = records;
        return this;
    }

    @Override
    public JSONTypeRecord build() {
        // The base builder's result is wrapped first, so whatever the inherited setters
        // configured, such as the license keys set by EventReporter, stays in place under the
        // added events and source info.
        JSONTypeEvent record = new JSONTypeEvent(super.build());
        record.setEvents(records);
        record.setSourceInfo(new EventSourceInfoProvider(context).collect());
        return record;
    }
}
