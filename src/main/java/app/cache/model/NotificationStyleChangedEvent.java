/*
 * Data-free event object distinguished by its class alone; the private constructor leaves create
 * as the only way to build one.
 */
package app.cache.model;

/**
 * Stateless. Each create call returns a new, distinct instance.
 */
public class NotificationStyleChangedEvent {
    private NotificationStyleChangedEvent() {
    }

    public static NotificationStyleChangedEvent create() {
        return new NotificationStyleChangedEvent();
    }
}
