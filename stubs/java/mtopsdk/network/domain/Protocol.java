/* Stand-in for mtopsdk's Protocol: the scheme of a network prop. */
package mtopsdk.network.domain;

public enum Protocol {
    HTTPSECURE
}
