// Stand-in for the app's backend, database and offer feed, used in runs and tests:
// sends https:// URLs as plain http:// so they reach the stand-in server through the proxy.
package standin.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
    }
}
