/*
 * Process-wide publish/subscribe bus built on an RxJava PublishSubject. post pushes an event to
 * each live subscription whose class filter matches the event's type. subscribe wraps a listener
 * in a filtered, scheduled subscription and records its Disposable under that listener.
 * unsubscribe disposes the subscription by the same key. A listener sees only events posted after
 * it subscribed, since nothing is buffered or replayed.
 */
package com.caltavan.network.events;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public final class EventBus {

    private static final EventBus instance = new EventBus();

    public static EventBus getInstance() {
        return instance;
    }

    private final PublishSubject<BaseEvent> subject;
    /**
     * Keyed by listener so unsubscribe can find the Disposable, which means the same listener
     * object must be passed to both calls.
     */
    private final Map<Consumer<?>, Disposable> subscriptions;

    private EventBus() {
        subject = PublishSubject.create();
        subscriptions = new HashMap<>();
    }

    public <T extends BaseEvent> void post(T event) {
        subject.onNext(event);
    }

    /**
     * ofType passes instances of eventClass and its subclasses. When mainThread is false, the
     * listener runs on the computation pool.
     */
    public <T extends BaseEvent> void subscribe(Class<T> eventClass, EventListener<T> listener, boolean mainThread) {
        // A listener that is already registered is not subscribed twice
        if (subscriptions.containsKey(listener)) {
            return;
        }

        Disposable subscription = subject.ofType(eventClass)
                .subscribeOn(Schedulers.computation())
                .observeOn(mainThread ? AndroidSchedulers.mainThread() : Schedulers.computation())
                .subscribe(listener);

        subscriptions.put(listener, subscription);
    }

    public <T extends BaseEvent> void unsubscribe(EventListener<T> listener) {
        Disposable subscription = subscriptions.get(listener);
        subscriptions.remove(listener);

        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

}
