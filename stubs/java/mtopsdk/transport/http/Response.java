/* Stand-in for mtopsdk's transport response: status code, headers and body of a reply. */
package mtopsdk.transport.http;

import java.util.List;
import java.util.Map;

public class Response {
    private final int code;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    public Response(int code, Map<String, List<String>> headers, byte[] body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    public byte[] body() {
        return body;
    }
}
