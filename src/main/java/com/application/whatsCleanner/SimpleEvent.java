package com.application.whatsCleanner;

/**
 * EventBus payload of the cleaner and status screens: a numeric event type (9999 enter selection,
 * 8888 leave selection / rescan, 9001 a file was deleted, 7777 new statuses).
 */
public class SimpleEvent {

    private long eventType;

    public SimpleEvent(long eventType) {
        this.eventType = eventType;
    }

    public long getEventType() {
        return eventType;
    }

    public void setEventType(long eventType) {
        this.eventType = eventType;
    }
}
