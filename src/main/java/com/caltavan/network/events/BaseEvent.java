/*
 * Base class for EventBus events, holding an optional payload that may be null.
 */
package com.caltavan.network.events;

public abstract class BaseEvent {

    public final Object data;

    public BaseEvent(Object data) {
        this.data = data;
    }

}
