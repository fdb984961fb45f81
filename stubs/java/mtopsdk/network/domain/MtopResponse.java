/* Stand-in for mtopsdk's response: the status code, headers and body bytes of a network reply. */
package mtopsdk.network.domain;

import java.util.List;
import java.util.Map;

public class MtopResponse {
    public final int code;
    public final Map<String, List<String>> headers;
    public final byte[] body;

    public MtopResponse(int code, Map<String, List<String>> headers, byte[] body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public String toString() {
        return "MtopResponse [code=" + code + ", headers=" + headers + ", body="
                + (body == null ? 0 : body.length) + " bytes]";
    }
}
