// Stand-in for the app's backend, database and offer feed, used in runs and tests:
// sends https:// URLs as plain http:// so they reach the stand-in server through the proxy, marked
// with the X-Forwarded-Proto header as a TLS proxy would.
package standin.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        URLConnection connection = new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
        connection.setRequestProperty("X-Forwarded-Proto", "https");
        return connection;
    }
}
