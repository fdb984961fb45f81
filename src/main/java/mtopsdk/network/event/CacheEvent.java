/*
 * Cache-hit event whose response starts as null from the constructor and can be set through the
 * public inherited field.
 */
package mtopsdk.network.event;

/**
 * MtopCacheEvent <br>
 */
public class CacheEvent extends FinishEvent{

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("MtopCacheEvent [");
        builder.append("mtopResponse=").append(response).append("]");
        return builder.toString();
    }

    protected CacheEvent() {
        super(null);
    }
}
