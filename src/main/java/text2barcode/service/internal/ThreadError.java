/*
 * Wraps a worker thread's failure for error events, keeping the cause and its message.
 */
package text2barcode.service.internal;

/**
 * An exception raised in a worker thread; its message is the cause's.
 */
public class ThreadError extends Exception {

    public ThreadError(Throwable cause) {
        super(cause.getMessage(), cause);
    }

}
