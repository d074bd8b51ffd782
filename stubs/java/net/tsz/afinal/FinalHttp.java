// Stand-in for afinal's FinalHttp (not served by any registry): a form POST over HttpURLConnection
// on a background thread, answering on the main thread. Hosts ending in ".example" (the app's
// feedback.example and app.example) go to the server named by the system property "stubs.server"
// (default http://127.0.0.1:18080), keeping path and query.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

    private static final int TIMEOUT_MS = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * afinal's FinalHttp also offers get, download and configurable timeouts, but here there is
     * only this POST with fixed 10-second timeouts, and onStart is never called.
     */
    public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) resolve(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(params.getParamString().getBytes("UTF-8"));
                    out.close();
                    final int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        final String message = connection.getResponseMessage();
                        fail(callBack, new IOException("HTTP " + code + " " + message), code, message);
                        return;
                    }
                    final String body = read(connection.getInputStream());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, e, 0, e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static URL resolve(String url) throws IOException {
        URL target = new URL(url);
        if (!target.getHost().endsWith(".example")) {
            return target;
        }
        return new URL(System.getProperty("stubs.server", "http://127.0.0.1:18080") + target.getFile());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private void fail(final AjaxCallBack<String> callBack, final Throwable t, final int errorNo, final String strMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
