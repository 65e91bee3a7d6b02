// Stand-in for the juno library: an event listener.
package juno.concurrent;

public interface OnMessage<T> {

    void onMessage(EventMessage message);
}
