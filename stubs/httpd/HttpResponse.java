// Stand-in for the minified HTTP response; it wraps NanoHTTPD's.
package httpd;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;

public final class HttpResponse {
    final NanoHTTPD.Response response;
    public final HeaderMap headers;

    HttpResponse(NanoHTTPD.Response response) {
        this.response = response;
        this.headers = new HeaderMap(response);
    }

    /** A length below zero sends the stream chunked. */
    public HttpResponse(HttpStatus status, String mimeType, InputStream body, long length) {
        this(length < 0
                ? NanoHTTPD.newChunkedResponse(status.status, mimeType, body)
                : NanoHTTPD.newFixedLengthResponse(status.status, mimeType, body, length));
    }
}
