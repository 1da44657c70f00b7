// Stand-in for the minified HTTP request: its path and query parameters.
package httpd;

import java.util.List;
import java.util.Map;

public final class HttpSession {
    public final String uri;
    public final Map<String, List<String>> parameters;

    public HttpSession(String uri, Map<String, List<String>> parameters) {
        this.uri = uri;
        this.parameters = parameters;
    }
}
