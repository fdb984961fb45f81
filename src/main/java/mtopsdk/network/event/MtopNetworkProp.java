/*
 * Serializable bag of per-request network options with public mutable fields and defaults:
 * HTTPSECURE protocol, GET method, redirects followed, retryTimes 1, connect and socket timeouts
 * of 15000, wuaFlag -1, ONLINE environment. The maps and strings start as null, so readers must
 * handle null.
 */
package mtopsdk.network.event;

import java.io.Serializable;
import java.util.Map;

import mtopsdk.network.domain.DataObject;
import mtopsdk.network.domain.EnvMode;
import mtopsdk.network.domain.HttpMethod;
import mtopsdk.network.domain.Protocol;

/**
 * MtopNetworkProp <br>
 */
public class MtopNetworkProp implements Serializable, DataObject{

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes,
     * since Java would otherwise compute one from the class shape.
     */
    private static final long serialVersionUID = -3528337805304245196L;

    /**  protocol */
    public Protocol protocol = Protocol.HTTPSECURE;

    /**  request method */
    public HttpMethod method = HttpMethod.GET;

    /**  autoRedirect */
    public boolean autoRedirect = true;

    /**  retryTimes */
    public int retryTimes = 1;

    /**  requestHeaders */
    public Map<String, String> requestHeaders;

    /**  correctTimeStamp */
    public boolean correctTimeStamp = false;

    /**  ttid */
    public String ttid;

    /** use cache ? */
    public boolean useCache = false;

    /** force refresh cache ? */
    public boolean forceRefreshCache = false;

    /** wua Flag */
    public int wuaFlag = -1;

    /** queryParamterMap */
    public Map<String, String> queryParameterMap;

    /** connTimeout */
    public int connTimeout = 15000;

    /** socketTimeout */
    public int socketTimeout = 15000;

    /** bizId */
    public int bizId;

    /** envMode */
    public EnvMode envMode = EnvMode.ONLINE;

    /** extraParams */
    public String extraParams;

    /**
     * Prints every field except extraParams, and prints the header and query maps through their
     * own toString.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("MtopNetworkProp [");
        builder.append("protocol=").append(protocol);
        builder.append(", method=").append(method);
        builder.append(", autoRedirect=").append(autoRedirect);
        builder.append(", retryTimes=").append(retryTimes);
        builder.append(", requestHeaders=").append(requestHeaders);
        builder.append(", correctTimeStamp=").append(correctTimeStamp);
        builder.append(", ttid=").append(ttid);
        builder.append(", useCache=").append(useCache);
        builder.append(", forceRefreshCache=").append(forceRefreshCache);
        builder.append(", wuaFlag=").append(wuaFlag);
        builder.append(", queryParameterMap=").append(queryParameterMap);
        builder.append(", connTimeout=").append(connTimeout);
        builder.append(", socketTimeout=").append(socketTimeout);
        builder.append(", bizId=").append(bizId);
        builder.append(", envMode=").append(envMode);
        // An example result starts "MtopNetworkProp [protocol=HTTPSECURE, method=GET,
        // autoRedirect=true, retryTimes=1".
        builder.append("]");
        return builder.toString();
    }
}
