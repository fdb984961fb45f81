/*
 * Stand-in for mtopsdk's DefaultRequestBuilder: builds a POST request to the MtopRequest's URL whose
 * FormRequestBody carries its fields, URL-encoded as UTF-8; the eTag map becomes its headers.
 */
package mtopsdk.network.api.body;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import mtopsdk.network.MtopRequest;
import mtopsdk.transport.http.Request;

public class DefaultRequestBuilder implements RequestBuilder {

    @Override
    public Request build(final MtopRequest mtopRequest, final Map<String, String> eTag) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : mtopRequest.params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
        return new Request(mtopRequest.url, "POST", eTag, new FormRequestBody(this, body));
    }
}
