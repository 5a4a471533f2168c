/*
 * Adds an EventType to DSBRecord so that each record in an event envelope names its kind. The
 * five-argument constructor passes the record parts to the parent and then sets the type.
 */
package net.teldalix.dsb.application.entities;

/**
 * A record of an event envelope, with its event type.
 */
public class Event extends DSBRecord {

    private EventType eventType;

    /**
     * Builds an event with no arguments, leaving eventType null until setEventType is called.
     */
    public Event() {
    }

    public Event(EventType eventType, String uniqueId, InformationData data, String dateTime, String appExecutionID) {
        super(uniqueId, data, dateTime, appExecutionID);
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
}
