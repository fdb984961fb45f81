/* Stand-in for mtopsdk's HttpMethod: the request method of a network prop. */
package mtopsdk.network.domain;

public enum HttpMethod {
    GET
}
