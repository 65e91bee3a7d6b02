// Stand-in for the juno library: the value an event carries.
package juno.concurrent;

public class EventMessage {

    private final Object value;

    EventMessage(Object value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        return (T) value;
    }
}
