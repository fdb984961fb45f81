/* Stand-in for mtopsdk's CacheResult: what NetworkService.getCache answers. */
package mtopsdk.network.event;

public class CacheResult {
}
