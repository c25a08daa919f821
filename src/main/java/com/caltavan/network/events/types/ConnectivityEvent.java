/*
 * Event with no payload, which BaseActivity treats as a ten-second connection loss.
 */
package com.caltavan.network.events.types;

import com.caltavan.network.events.BaseEvent;

public class ConnectivityEvent extends BaseEvent {
    public ConnectivityEvent() {
        super(null);
    }

    public static ConnectivityEvent create() {
        return new ConnectivityEvent();
    }
}
