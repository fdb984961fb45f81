package mtopsdk.network.event;

/**
 * Listener <br>
 */
public interface Listener {
}
