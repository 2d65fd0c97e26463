/*
 * Fetches a URL with HTTP GET on its own thread and hands the status code, body, error text and
 * response headers to a ChannelListener exactly once. run opens the connection, follows
 * 301/302/307 Location redirects, reads the body, then checks the page for an onenterforward or
 * ontimer URL and fetches that too, until a page has none. A static proxyMode routes requests
 * through the proxyAddress gateway. After a fetch that ends without an error, the mode it used is
 * saved, and each later constructor restores it, so an earlier toggleProxyMode call no longer
 * applies. closeConnection lets other code close the streams while run is working.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher implements Runnable
{
    String url;
    ChannelListener listener;
    int resultCode = 0;

    boolean running = true;
    byte[] body = null;

    private HttpConnection connection;
    private InputStream input;

    // 1 = send requests through the proxyAddress gateway with an X-Online-Host header
    private static int proxyMode = 0;
    /** host:port of that gateway; Session sets it from the app property "proxy" */
    public static String proxyAddress = "10.0.0.172:80";
    /**
     * Stays -1 until some fetch ends without an error; the constructor copies it into proxyMode
     * only when it is not negative.
     */
    private static int savedProxyMode = -1;

    private String errorMessage = null;
    private StringBuffer responseHeaders = new StringBuffer(100);
    
    /**
     * Milliseconds; the constructor sets 15000 and each redirect adds 10000. Any positive value
     * makes run start a ConnectionTimeoutTask for this fetcher.
     */
    int timeout = 0;
    int pendingRetries = 0;

    public static void toggleProxyMode()
    {
        proxyMode = (proxyMode == 0) ? 1 : 0;
    }

    public HttpFetcher(int method, String url, ChannelListener listener, int retries)
    {
        this.url = url;
        this.listener = listener;
        timeout = 15000;

        if (savedProxyMode >= 0) {
            proxyMode = savedProxyMode;
        }
    }

    private int openConnection() throws IOException {
        if (proxyMode == 1)
        {
            String hostAndPath = url.substring("http://".length());
            if (hostAndPath.indexOf("/") < 0) {
                hostAndPath = hostAndPath + "/";
            }
            String proxyHost = hostAndPath.substring(0, hostAndPath.indexOf("/"));

            String proxyPath = hostAndPath.substring(hostAndPath.indexOf("/") + 1);

            connection = (HttpConnection)Connector.open("http://" + proxyAddress + "/" + proxyPath, Connector.READ_WRITE, true);
            connection.setRequestProperty("X-Online-Host", proxyHost);
        } else {
            connection = (HttpConnection)Connector.open(url);
        }
        connection.setRequestProperty("Accept", "*/*");
        connection.setRequestProperty("User-Agent", "Openwave");

        connection.setRequestMethod(HttpConnection.GET);

        // Reading the response code sends the request, so every header must be set before this
        // call.
        return connection.getResponseCode();
    }

    private void readResponse(int responseCode) throws IOException
    {
        // Clears the results of any earlier hop, so the listener only sees the last response. A
        // non-200 code leaves body null, and run then stops.
        errorMessage = null;
        responseHeaders.setLength(0);
        body = null;
        resultCode = responseCode;

        if (responseCode != HttpConnection.HTTP_OK)
        {
            errorMessage = "HTTP response code: " + responseCode;
            return;
        }
        input = connection.openInputStream();
        int n = 0;
        String value = null;
        
        // report all response headers
        try {
            while ((value = connection.getHeaderField(n)) != null) {
                String key = connection.getHeaderFieldKey(n++);
                responseHeaders.append(key);
                responseHeaders.append(" = ");
                responseHeaders.append(value);
                responseHeaders.append("\n");
            }
        } catch (Throwable e) {
            // skip all response headers
            e.printStackTrace();
        }
        // getLength returns the Content-Length, or a value of zero or below when it is unknown.
        // The buffer starts at n when 0<n<100 and at 100 otherwise. It doubles each time it fills
        // but never grows past n: for n=250 it goes 100, 200, 250. With no known length, reading
        // goes on until the stream ends. The final copy trims the buffer to the bytes actually
        // read.
        n = (int)connection.getLength();
        int read = 0;
        body = new byte[(n > 0 && n < 100) ? n : 100];
        int bytes = 0;
        while ((n <= 0 || read < n) && (bytes = input.read(body, read, body.length - read)) != -1)
        {
            read = read + bytes;
            if (read == body.length && (n <= 0 || read < n))
            {
                int size = read << 1;
                if (n > 0 && size > n)
                {
                    size = n;
                }
                byte[] newBody = new byte[size];
                System.arraycopy(body, 0, newBody, 0, read);
                body = newBody;
            }
        }
        byte[] newBody = new byte[read];
        System.arraycopy(body, 0, newBody, 0, read);
        body = newBody;
    }

    public final void run()
    {
        if (timeout > 0) {
            // The task gets this fetcher and runs alongside the request.
            new Thread(new ConnectionTimeoutTask(this)).start();
        }
        try
        {
            while (true)
            {
                String newLocation;
                int responseCode = openConnection();
                // Only 307, 302 and 301 with a non-empty location header count as redirects. Each
                // hop closes the old streams before it reconnects.
                while ((responseCode == HttpConnection.HTTP_TEMP_REDIRECT
                    || responseCode == HttpConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpConnection.HTTP_MOVED_PERM)
                    && (newLocation = connection.getHeaderField("location")) != null
                    && newLocation.length() > 0)
                {
                    url = newLocation;
                    closeStreams();
                    responseCode = openConnection();
                    timeout = timeout + 10000;
                }

                readResponse(responseCode);
                String refreshUrl;
                // The body is decoded with the platform default charset and searched for a
                // page-level redirect. Without one, run returns and the finally block reports the
                // result.
                if (body == null || (refreshUrl = extractRedirectUrl(new String(body))) == null)
                {
                    return;
                }
                closeStreams();
                url = refreshUrl;
                timeout = timeout + 10000;
            }
        }
        catch (ClassCastException e)
        {
            // Connector.open returns something other than an HttpConnection when the URL scheme is
            // not HTTP.
            errorMessage = "Not an HTTP URL";
        }
        catch (Throwable e)
        {
            errorMessage = e.toString();
        }
        finally
        {
            running = false;
            // The listener is cleared after the call, so it receives exactly one result.
            if (listener != null)
            {
                listener.onResult(resultCode, body, errorMessage, responseHeaders.toString());
                listener = null;
            }
            closeStreams();

            if (errorMessage != null)
            {
                String code;
                code = url + errorMessage;
            }
            else
            {
                // Remembers the gateway setting that worked, so later fetchers start with it.
                savedProxyMode = proxyMode;
            }
        }
    }

    /**
     * Synchronized so that a close through closeConnection and a close from run cannot run at the
     * same time.
     */
    private synchronized void closeStreams()
    {
        try
        {
            if (input != null)
            {
                input.close();
            }
            input = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            if (connection != null)
            {
                connection.close();
            }
            connection = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // Finds the URL of an onenterforward/ontimer event and strips "amp;" from it
    private static String extractRedirectUrl(String content)
    {
        int triggerPos = content.indexOf("onenterforward");
        if (triggerPos < 0)
        {
            triggerPos = content.indexOf("ontimer");
        }
        if (triggerPos > 0)
        {
            int urlStart = content.indexOf("http://", triggerPos);
            int urlEnd = -1;
            if (urlStart > 0)
            {
                urlEnd = content.indexOf("\"", urlStart);
                if (urlEnd > 0)
                {
                    String url = content.substring(urlStart, urlEnd);
                    String ampStr = "amp;";
                    int ampStrLen = ampStr.length();
                    StringBuffer cleanUrl = new StringBuffer(url
                            .length());
                    int pos = url.indexOf(ampStr);
                    while (pos >= 0)
                    {
                        if (pos > 0)
                        {
                            cleanUrl.append(url.substring(0, pos));
                        }
                        url = url.substring(pos + ampStrLen);
                        pos = url.indexOf(ampStr);
                    }
                    cleanUrl.append(url);
                    return cleanUrl.toString();
                }
            }
        }
        return null;
    }

    static void closeConnection(HttpFetcher fetcher)
    {
        fetcher.closeStreams();
    }
}
