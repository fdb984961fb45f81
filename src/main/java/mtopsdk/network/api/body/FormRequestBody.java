/*
 * Wraps an already-encoded byte array as an HTTP request body with a fixed form-urlencoded UTF-8
 * content type and writes it unchanged to the given stream.
 */
package mtopsdk.network.api.body;

import java.io.IOException;
import java.io.OutputStream;

/**
 * FormRequestBody <br>
 */
final class FormRequestBody extends mtopsdk.transport.http.RequestBody {
    /**
     * Stored by reference, so later changes to the caller's array appear in what writeTo sends.
     */
    private byte[] body;

    /**
     * construct
     *
     * @param builder
     * @param body
     */
    FormRequestBody(DefaultRequestBuilder builder, byte[] body) {
        super();
        this.body = body;
    }

    @Override
    public final String contentType() {
        return "application/x-www-form-urlencoded;charset=UTF-8";
    }

    @Override
    public final void writeTo(OutputStream output) throws IOException {
        // A null stream or a null body writes nothing and raises no error.
        if (output != null && body != null) {
            output.write(body);
        }
    }
}
