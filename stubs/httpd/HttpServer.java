// Stand-in for the minified HTTP server base; it hands on to NanoHTTPD.
package httpd;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

public abstract class HttpServer {
    private NanoHTTPD server;

    public abstract HttpResponse serve(HttpSession session);

    public final synchronized void start(String host, int port) throws IOException {
        server = new NanoHTTPD(host, port) {
            @Override
            public Response serve(IHTTPSession session) {
                return HttpServer.this.serve(new HttpSession(session.getUri(), session.getParameters())).response;
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public final synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static HttpResponse newTextResponse(HttpStatus status, String mimeType, String text) {
        return new HttpResponse(NanoHTTPD.newFixedLengthResponse(status.status, mimeType, text));
    }
}
