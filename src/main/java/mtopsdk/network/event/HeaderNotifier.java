/*
 * Runnable that, when run, builds a HeaderEvent from the response's status code and headers and
 * hands it with the context to the adapter's header listener, if one is set.
 */
package mtopsdk.network.event;

import mtopsdk.common.util.Logger;
import mtopsdk.transport.http.Response;

/**
 * HeaderNotifier <br>
 */
final class HeaderNotifier implements Runnable {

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
    HeaderNotifier(NetworkListenerAdapter listener, Response response, Object context) {
        this.listener = listener;
        this.response = response;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // With no header listener set, no event is built and the response is not read.
            if (listener.headerListener != null) {
                listener.headerListener.onHeader(new HeaderEvent(response.code(), response.headers()), this.context);
            }
        } catch (Throwable e) {
            Logger.error("mtopsdk.NetworkListenerAdapter", "onHeader failed.", e);
        }
    }
}
