package com.caltavan.network.events;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide bus; every poster and subscriber shares the single instance created at class load.
 */
public final class EventBus {

    private static final EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    private final g.a.o.a<BaseEvent> subject;
    private final Map<g.a.k.c<?>, g.a.j.b> subscriptions;

    private EventBus() {
        subject = g.a.o.a.r();
        subscriptions = new HashMap<>();
    }

    public <T extends BaseEvent> void post(T event) {
        subject.e(event);
    }

    /**
     * Listeners are keyed by identity, so one listener object holds at most one subscription
     * regardless of event class.
     */
    public <T extends BaseEvent> void subscribe(Class<T> eventClass, EventListener<T> listener, boolean mainThread) {
        // A listener that is already registered is not subscribed twice
        if (subscriptions.containsKey(listener)) {
            return;
        }

        // Only events of eventClass reach the listener; with mainThread false, delivery stays off
        // the main thread.
        g.a.j.b subscription = subject.l(eventClass)
                .p(g.a.n.a.a())
                .j(mainThread ? g.a.i.b.a.a() : g.a.n.a.a())
                .m(listener);

        subscriptions.put(listener, subscription);
    }

    /**
     * Safe to call for a listener never subscribed or already removed; the lookup yields null and
     * nothing is disposed.
     */
    public <T extends BaseEvent> void unsubscribe(EventListener<T> listener) {
        g.a.j.b subscription = subscriptions.get(listener);
        subscriptions.remove(listener);

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

}
