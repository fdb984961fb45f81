/* Stand-in for mtopsdk's EnvMode: the environment a request goes to. */
package mtopsdk.network.domain;

public enum EnvMode {
    ONLINE
}
