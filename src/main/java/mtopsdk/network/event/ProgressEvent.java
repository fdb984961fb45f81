package mtopsdk.network.event;

/**
 * MtopProgressEvent <br>
 */
public class ProgressEvent extends BaseEvent{
    /** desc */
    String desc;

    /** size */
    int size;

    /** total */
    int total;


    /**
     * Fields are package-private, start as null and 0, and can only be set from this package, so a
     * default event prints "desc=null, size=0, total=0".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("MtopProgressEvent [");
        builder.append("desc=").append(desc);
        builder.append(", size=").append(size);
        builder.append(", total=").append(total);
        builder.append("]");
        return builder.toString();
    }
}
