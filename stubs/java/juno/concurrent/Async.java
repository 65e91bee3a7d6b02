// Stand-in for the juno library: a result computed when awaited.
package juno.concurrent;

public abstract class Async<T> {

    public abstract T await() throws Exception;
}
