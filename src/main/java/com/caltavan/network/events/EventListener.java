/*
 * RxJava Consumer bound to one event type, which EventBus subscribes directly.
 */
package com.caltavan.network.events;

public interface EventListener<T extends BaseEvent> extends io.reactivex.functions.Consumer<T> {
}
