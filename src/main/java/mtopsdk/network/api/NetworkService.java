package mtopsdk.network.api;

import java.util.Map;

import mtopsdk.network.MtopRequest;
import mtopsdk.network.domain.MtopResponse;
import mtopsdk.network.event.CacheResult;

/**
 * NetworkService <br>
 */
public interface NetworkService {
    /**
     * get cache
     *
     * @param mtopRequest
     * @param eTag
     * @return
     */
    public CacheResult getCache(final MtopRequest mtopRequest, final Map<String, String> eTag);

    /**
     * execute
     *
     * @param mtopRequest
     * @param eTag
     * @return
     */
    public MtopResponse execute(final MtopRequest mtopRequest, final Map<String, String> eTag);
}
