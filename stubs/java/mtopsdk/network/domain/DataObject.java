/* Stand-in for mtopsdk's DataObject: the marker its data classes implement. */
package mtopsdk.network.domain;

public interface DataObject {
}
