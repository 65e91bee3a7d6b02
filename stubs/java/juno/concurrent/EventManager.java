// Stand-in for the juno library: named event buses.
package juno.concurrent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {

    private static final Map<String, EventManager> MANAGERS = new ConcurrentHashMap<>();

    private final Map<String, List<OnMessage<?>>> listeners = new ConcurrentHashMap<>();

    /** One manager per name. */
    public static EventManager get(String name) {
        return MANAGERS.computeIfAbsent(name, k -> new EventManager());
    }

    public void on(String event, OnMessage<?> listener) {
        listeners.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Calls the listeners of the event in registration order, on the caller's thread. */
    public void send(String event, Object value) {
        List<OnMessage<?>> list = listeners.get(event);
        if (list == null) {
            return;
        }
        EventMessage message = new EventMessage(value);
        for (OnMessage<?> listener : list) {
            listener.onMessage(message);
        }
    }
}
