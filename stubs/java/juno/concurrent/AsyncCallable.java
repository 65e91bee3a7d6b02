// Stand-in for the juno library: an Async that runs a Callable on await().
package juno.concurrent;

import java.util.concurrent.Callable;

public class AsyncCallable<T> extends Async<T> {

    private final Callable<T> callable;

    public AsyncCallable(Callable<T> callable) {
        this.callable = callable;
    }

    @Override
    public T await() throws Exception {
        return callable.call();
    }
}
