// Stand-in for the minified HTTP status; it names NanoHTTPD's.
package httpd;

import fi.iki.elonen.NanoHTTPD.Response.Status;

public enum HttpStatus {
    OK(Status.OK),
    BAD_REQUEST(Status.BAD_REQUEST),
    FORBIDDEN(Status.FORBIDDEN),
    NOT_FOUND(Status.NOT_FOUND),
    INTERNAL_ERROR(Status.INTERNAL_ERROR);

    final Status status;

    HttpStatus(Status status) {
        this.status = status;
    }
}
