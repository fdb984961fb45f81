/*
 * Groups the callback interfaces, all extending the marker Listener. Only header and finish
 * callbacks declare methods, each receiving the event and an opaque caller context.
 */
package mtopsdk.network.event;

/**
 * NetworkListeners <br>
 */
public interface NetworkListeners {
    /**
     * No methods, so it serves only as a type marker.
     */
    public static interface CacheListener extends Listener{

    }

    public static interface HeaderListener extends Listener{
        public void onHeader(HeaderEvent headerEvent, Object context);
    }

    public static interface FinishListener extends Listener{
        public void onFinished(FinishEvent finishEvent, Object context);
    }

    public static interface ProgressListener extends Listener{

    }
}
