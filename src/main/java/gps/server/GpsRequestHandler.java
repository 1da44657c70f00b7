package gps.server;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Locale;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import function.ValueSupplier;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import lambda.Lambdas;

public final class GpsRequestHandler extends NanoHTTPD {
    public final Context context;
    /**
     * Current export name, always passed through sanitizeFileName before it is stored. It is
     * volatile so a name set while serving one request is visible to requests served on other
     * threads.
     */
    public volatile String exportFileName;
    /**
     * Source of the latest LocationSnapshot; the /location handler treats a null result as no fix
     * yet.
     */
    public final ValueSupplier locationProvider;

    public GpsRequestHandler(Context context, String fileName) {
        super("127.0.0.1", 54387);
        this.context = context;
        this.locationProvider = Lambdas.LOCATION_SOURCE;
        this.exportFileName = sanitizeFileName(fileName);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String exportPath;
        String uri = session.getUri();
        // The /files/ prefix is checked first because those URIs carry a variable tail. All other
        // routes need an exact match.
        if (StringsKt.startsWith(uri, "/files/", false)) {
            return handleFilesRequest(uri);
        }
        if (!uri.equals("/")) {
            if (!uri.equals("/location")) {
                if (uri.equals("/export")) {
                    String requestedName = null;
                    List<String> list = session.getParameters().get("file");
                    // Only the first file value counts. A missing, empty or blank parameter keeps
                    // the previously stored name.
                    String first = list != null ? (list.isEmpty() ? null : list.get(0)) : null;
                    if (first != null && !StringsKt.isBlank(first)) {
                        requestedName = first;
                    }
                    if (requestedName != null) {
                        // The new name persists, so later /export requests without a parameter
                        // serve the same file.
                        this.exportFileName = sanitizeFileName(requestedName);
                    }
                    File externalFilesDir = this.context.getExternalFilesDir(null);
                    String errorText = "Externý adresár aplikácie nie je dostupný.";
                    if (externalFilesDir != null) {
                        externalFilesDir.mkdirs();
                        String currentName = this.exportFileName;
                        File file = new File(externalFilesDir, currentName);
                        // A missing file gives a 404 page that shows the expected path. A
                        // directory or a read failure falls through to the 500 page below.
                        if (!file.exists()) {
                            return htmlResponse(Status.NOT_FOUND, buildPage("Súbor " + currentName + " neexistuje.", file.getAbsolutePath()));
                        }
                        if (!file.isFile()) {
                            errorText = currentName + " nie je obyčajný súbor.";
                        } else {
                            try {
                                String html = FilesKt.readText(file, Charsets.UTF_8);
                                // Absolute links to this server's /location are rewritten to a
                                // relative path, so the page asks the origin that served it.
                                return htmlResponse(Status.OK, StringsKt.replace(html, "http://127.0.0.1:54387/location", "/location", false));
                            } catch (Exception e) {
                                // An exception without a message is reported by its class name,
                                // for example 'FileNotFoundException'.
                                String message = e.getMessage();
                                if (message == null) {
                                    message = e.getClass().getSimpleName();
                                }
                                errorText = "Súbor sa nepodarilo načítať: " + message;
                            }
                        }
                        exportPath = file.getAbsolutePath();
                    } else {
                        // Without a directory there is no path to show, and buildPage then leaves
                        // out the path paragraph.
                        exportPath = "";
                    }
                    return htmlResponse(Status.INTERNAL_ERROR, buildPage(errorText, exportPath));
                }
            } else {
                String json;
                LocationSnapshot locationSnapshot = (LocationSnapshot) this.locationProvider.get();
                // Before any fix is known, the endpoint still answers 200 but with valid set to
                // false.
                if (locationSnapshot == null) {
                    json = "{\n  \"valid\": false,\n  \"message\": \"Poloha zatiaľ nie je dostupná\"\n}";
                } else {
                    // Locale.US keeps a dot as the decimal separator, so the JSON stays valid on
                    // comma locales. Coordinates get eight decimals and accuracy gets one, for
                    // example 48.14816000 and 5.0.
                    json = String.format(Locale.US, "{\n  \"valid\": true,\n  \"latitude\": %.8f,\n  \"longitude\": %.8f,\n  \"accuracy\": %.1f,\n  \"mock\": %s,\n  \"timestamp\": %d\n}", locationSnapshot.latitude, locationSnapshot.longitude, locationSnapshot.accuracy, locationSnapshot.isMock, locationSnapshot.timestamp);
                }
                return jsonResponse(Status.OK, json);
            }
        } else {
            // The root path lists the endpoints as plain text, with the same CORS and no-store
            // headers as the other responses.
            Response response = newFixedLengthResponse(Status.OK, "text/plain; charset=utf-8", "Trailpoint Relay\n\nEndpointy:\n/location\n/export\n/files/<GC-kod>/<subor>");
            response.addHeader("Access-Control-Allow-Origin", "*");
            response.addHeader("Cache-Control", "no-store");
            return response;
        }
        // Any other exact path falls through to this JSON 404.
        return jsonResponse(Status.NOT_FOUND, "{\"error\":\"Endpoint neexistuje\"}");
    }

    /**
     * Streams a file from below the external files directory for a /files/ URI and picks the MIME
     * type from the file's extension.
     */
    private Response handleFilesRequest(String uri) {
        File externalFilesDir = this.context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            return jsonResponse(Status.INTERNAL_ERROR, "{\"error\":\"Externy adresar aplikacie nie je dostupny\"}");
        }
        // Drops the seven-character '/files/' prefix, so '/files/GC1/a.png' yields 'GC1/a.png'.
        String relativePath = StringsKt.startsWith(uri, "/files/", false) ? uri.substring(7) : uri;
        if (StringsKt.isBlank(relativePath)) {
            return jsonResponse(Status.BAD_REQUEST, "{\"error\":\"Chyba cesta k suboru\"}");
        }
        try {
            // Both the root and the requested file are canonicalized before they are compared, so
            // '..' segments are resolved first.
            File canonicalFile = externalFilesDir.getCanonicalFile();
            File requestedFile = new File(canonicalFile, relativePath).getCanonicalFile();
            // Adding the separator keeps a sibling such as 'files2' from passing as inside
            // 'files'. It also rejects the root itself, as in '/files/.'.
            String rootPrefix = canonicalFile.getPath() + File.separator;
            String path = requestedFile.getPath();
            // Reject paths that resolve outside the app's external files directory
            if (!StringsKt.startsWith(path, rootPrefix, false)) {
                return jsonResponse(Status.FORBIDDEN, "{\"error\":\"Nepovolena cesta\"}");
            }
            if (requestedFile.exists() && requestedFile.isFile()) {
                String name = requestedFile.getName();
                // The extension is lowercased, so 'IMG.PNG' maps to image/png. jpg and jpeg keep
                // the image/jpeg default, and any other or missing extension becomes
                // application/octet-stream.
                String extension = StringsKt.substringAfterLast(name, '.', "");
                String lowerCase = extension.toLowerCase(Locale.US);
                String mimeType = "image/jpeg";
                switch (lowerCase) {
                    case "gif":
                        mimeType = "image/gif";
                        break;
                    case "jpg":
                        break;
                    case "jpeg":
                        break;
                    case "png":
                        mimeType = "image/png";
                        break;
                    case "svg":
                        mimeType = "image/svg+xml";
                        break;
                    case "webp":
                        mimeType = "image/webp";
                        break;
                    default:
                        mimeType = "application/octet-stream";
                        break;
                }
                // Unlike the other responses, this one is sent in chunks from the stream and may
                // be cached for 86400 seconds, which is one day.
                Response response = newChunkedResponse(Status.OK, mimeType, new FileInputStream(requestedFile));
                response.addHeader("Access-Control-Allow-Origin", "*");
                response.addHeader("Cache-Control", "public, max-age=86400");
                return response;
            }
            return jsonResponse(Status.NOT_FOUND, "{\"error\":\"Subor neexistuje\"}");
        } catch (Exception ignored) {
            // Failures while canonicalizing or opening the file all become the same generic 500.
            return jsonResponse(Status.INTERNAL_ERROR, "{\"error\":\"Subor sa nepodarilo nacitat\"}");
        }
    }

    /**
     * Fixed-length UTF-8 HTML with open CORS and no caching. jsonResponse differs only in its
     * content type.
     */
    public static Response htmlResponse(Status status, String html) {
        Response response = newFixedLengthResponse(status, "text/html; charset=utf-8", html);
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Cache-Control", "no-store");
        return response;
    }

    public static Response jsonResponse(Status status, String json) {
        Response response = newFixedLengthResponse(status, "application/json; charset=utf-8", json);
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Cache-Control", "no-store");
        return response;
    }

    /**
     * Both inputs are escaped before they are inserted. trimIndent removes the template's common
     * indentation, and an empty path leaves out the path paragraph.
     */
    public static String buildPage(String message, String path) {
        String escapedMessage = escapeHtml(message);
        String escapedPath = escapeHtml(path);
        StringBuilder sb = new StringBuilder("\n            <!DOCTYPE html>\n            <html lang=\"sk\">\n            <head>\n                <meta charset=\"UTF-8\">\n                <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n                <title>Trailpoint Relay</title>\n                <style>\n                    body { font-family: sans-serif; margin: 20px; line-height: 1.5; }\n                    code { overflow-wrap: anywhere; }\n                </style>\n            </head>\n            <body>\n                <h2>Trailpoint Relay</h2>\n                <p>");
        sb.append(escapedMessage);
        sb.append("</p>\n                ");
        sb.append(escapedPath.length() > 0 ? "<p>Cesta:<br><code>" + escapedPath + "</code></p>" : "");
        sb.append("\n            </body>\n            </html>\n        ");
        return StringsKt.trimIndent(sb.toString());
    }

    /**
     * The ampersand must be replaced first; otherwise the '&' in an already produced '&lt;' would
     * become '&amp;lt;'. For example, 'a<b' becomes 'a&lt;b'.
     */
    public static String escapeHtml(String text) {
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(text, "&", "&amp;", false), "<", "&lt;", false), ">", "&gt;", false), "\"", "&quot;", false), "'", "&#39;", false);
    }

    /**
     * Trims the input and keeps only its last path component, so '../x/report.html' becomes
     * 'report.html'. A blank result, or one not ending in '.html' with matching case ('MAP.HTML'
     * included), is replaced by 'AB.html'.
     */
    public static String sanitizeFileName(String fileName) {
        String name = new File(StringsKt.trim(fileName).toString()).getName();
        return (StringsKt.isBlank(name) || !StringsKt.endsWith(name, ".html", false)) ? "AB.html" : name;
    }
}
