/*
 * Carries the HTTP status code and multi-valued header map for a header callback.
 */
package mtopsdk.network.event;

import java.util.List;
import java.util.Map;

/**
 * HeaderEvent <br>
 */
public class HeaderEvent extends BaseEvent {

    /** code */
    private int code;

    /** header */
    private Map<String, List<String>> headers;

    /**
     * construct
     *
     * @param code
     * @param headers
     */
    public HeaderEvent(int code, Map<String, List<String>> headers) {
        // The map is kept as given, not copied, and may be null.
        this.code = code;
        this.headers = headers;
    }


    /**
     * The fields are private, and in this class only this method reads them.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("MtopHeaderEvent [");
        builder.append("code=").append(code);
        builder.append(", header=").append(headers);
        builder.append("]");
        return builder.toString();
    }
}
