/*
 * Runnable that passes an HTTP response and caller context to the adapter's onFinish when run.
 */
package mtopsdk.network.event;

import mtopsdk.transport.http.Response;

/**
 * FinishNotifier <br>
 */
final class FinishNotifier implements Runnable {

    /** listener */
    private NetworkListenerAdapter listener;

    /** network response */
    private Response response;

    /** context */
    private Object context;

    /**
     * construct
     *
     * @param listener
     */
    FinishNotifier(NetworkListenerAdapter listener, Response response, Object context) {
        this.listener = listener;
        this.response = response;
        this.context = context;
    }

    @Override
    public final void run() {
        // The listener must be non-null, and nothing is caught here, so any exception from
        // onFinish reaches whoever runs this task.
        listener.onFinish(response, this.context);
    }
}
