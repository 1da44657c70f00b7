// Stand-in for the minified response header map; it writes NanoHTTPD's headers.
package httpd;

import fi.iki.elonen.NanoHTTPD;

public final class HeaderMap {
    private final NanoHTTPD.Response response;

    HeaderMap(NanoHTTPD.Response response) {
        this.response = response;
    }

    public void put(String name, String value) {
        response.addHeader(name, value);
    }
}
