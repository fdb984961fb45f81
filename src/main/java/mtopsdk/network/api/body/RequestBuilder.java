package mtopsdk.network.api.body;

import java.util.Map;

import mtopsdk.network.MtopRequest;
import mtopsdk.transport.http.Request;

/**
 * RequestBuilder <br>
 */
public interface RequestBuilder {
    /**
     * build
     *
     * @param mtopRequest mtop request
     * @param eTag        eTag
     * @return request
     */
    public Request build(final MtopRequest mtopRequest, final Map<String, String> eTag);
}
