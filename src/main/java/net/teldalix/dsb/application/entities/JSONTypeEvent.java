/*
 * The event envelope built on JSONTypeRecord. The copy constructor takes the base record's parts
 * and leaves source info null and the event list empty until they are set.
 */
package net.teldalix.dsb.application.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The event envelope: header, source information and event records.
 */
public class JSONTypeEvent extends JSONTypeRecord {

    private EventSourceInfo sourceInfo;

    /**
     * Starts empty, so records can be added through getEvents at once. setEvents replaces the
     * list, and passing null there makes getEvents return null.
     */
    private List<DSBRecord> events = new ArrayList<>();

    public JSONTypeEvent() {
    }

    public JSONTypeEvent(JSONTypeRecord jsonTypeRecord) {
        super(jsonTypeRecord);
    }

    public void setSourceInfo(EventSourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public List<DSBRecord> getEvents() {
        return events;
    }

    public void setEvents(List<DSBRecord> events) {
        this.events = events;
    }
}
