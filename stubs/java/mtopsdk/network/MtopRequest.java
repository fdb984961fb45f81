/* Stand-in for mtopsdk's request: the URL a request goes to and the form fields it sends. */
package mtopsdk.network;

import java.util.Map;

public class MtopRequest {
    public final String url;
    public final Map<String, String> params;

    public MtopRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }
}
