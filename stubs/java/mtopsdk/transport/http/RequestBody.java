/* Stand-in for mtopsdk's transport request body: its content type, and writing it to a stream. */
package mtopsdk.transport.http;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {
    public abstract String contentType();

    public abstract void writeTo(OutputStream output) throws IOException;
}
