/*
 * Stand-in for mtopsdk's NetworkListenerAdapter: holds the header and finish listeners of one
 * request and hands them their events through HeaderNotifier and FinishNotifier, run on the given
 * executor.
 */
package mtopsdk.network.event;

import java.util.concurrent.Executor;

import mtopsdk.network.domain.MtopResponse;
import mtopsdk.transport.http.Response;

public class NetworkListenerAdapter {
    NetworkListeners.HeaderListener headerListener;
    NetworkListeners.FinishListener finishListener;
    private final Executor executor;

    public NetworkListenerAdapter(Listener listener, Executor executor) {
        if (listener instanceof NetworkListeners.HeaderListener) {
            headerListener = (NetworkListeners.HeaderListener) listener;
        }
        if (listener instanceof NetworkListeners.FinishListener) {
            finishListener = (NetworkListeners.FinishListener) listener;
        }
        this.executor = executor;
    }

    public void notifyHeader(Response response, Object context) {
        executor.execute(new HeaderNotifier(this, response, context));
    }

    public void notifyFinish(Response response, Object context) {
        executor.execute(new FinishNotifier(this, response, context));
    }

    void onFinish(Response response, Object context) {
        if (finishListener != null) {
            MtopResponse mtopResponse = new MtopResponse(response.code(), response.headers(), response.body());
            finishListener.onFinished(new FinishEvent(mtopResponse), context);
        }
    }
}
