package mtopsdk.network.event;

/**
 * BaseEvent <br>
 */
public class BaseEvent {
}
