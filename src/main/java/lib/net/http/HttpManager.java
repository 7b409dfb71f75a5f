/*
 * Process-wide singleton for HTTP GETs. init and setClient must both be called before get;
 * otherwise get fails on the null context or the null client. get checks for an active connection,
 * then calls the client up to retryCount + 1 times, stopping at the first call that returns a
 * response. Every response is closed once it has been read or rejected.
 */
package lib.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP access: one OkHttpClient, set up once at start-up, and a GET that is tried again
 * up to the retry count when the call itself fails. An answer with an error status is not retried.
 */
public class HttpManager {

    /**
     * Created eagerly; the same instance is returned from every getInstance call.
     */
    private static final HttpManager INSTANCE = new HttpManager();

    private Context context;
    private OkHttpClient client;
    private int retryCount;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the application context is kept, so holding it in a static singleton does not keep an
     * activity alive.
     */
    public HttpManager init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public HttpManager setClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    /**
     * Extra attempts after the first; 0 or a negative value means one attempt only, and 2 means
     * three attempts.
     */
    public HttpManager setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * The body of a successful GET of url. Without a network it fails at once, since retrying
     * cannot help then.
     */
    public String get(String url) throws IOException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            throw new IOException("No network");
        }
        Request request = new Request.Builder().url(url).build();
        // Retries follow one another immediately, with no pause between them.
        for (int attempt = 0; ; attempt++) {
            Response response;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
                // The last failure is thrown to the caller; earlier ones are dropped.
                if (attempt >= retryCount) {
                    throw e;
                }
                continue;
            }
            try {
                // A reply with a non-success status stops the loop with an IOException that names
                // the code and the url.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                return response.body().string();
            } finally {
                // Runs after the body is read or the error is thrown, so the connection is
                // released either way.
                response.close();
            }
        }
    }
}
