package mtopsdk.network.event;

import mtopsdk.network.domain.MtopResponse;

/**
 * MtopFinishEvent <br>
 */
public class FinishEvent extends BaseEvent{

    /** 结果信息 */
    public MtopResponse response;

    /**
     * The response may be null, as CacheEvent passes it.
     */
    public FinishEvent(MtopResponse response) {
        this.response = response;
    }

    /**
     * Returns the same object as the public field, so changes made through either are seen by
     * both.
     */
    public MtopResponse getResponse() {
        return response;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("MtopFinishEvent [");
        builder.append("mtopResponse").append(response).append("]");
        return builder.toString();
    }
}
