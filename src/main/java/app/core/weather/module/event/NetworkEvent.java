/*
 * Data-free event object; the private constructor means instances come only from create, and all
 * of them are interchangeable.
 */
package app.core.weather.module.event;

/**
 * Posted by NetworkReceiver when a network is connected. Stateless; each create call returns a new
 * instance.
 */
public class NetworkEvent {
    private NetworkEvent() {
    }

    public static NetworkEvent create() {
        return new NetworkEvent();
    }
}
