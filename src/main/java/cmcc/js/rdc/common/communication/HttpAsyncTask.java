/*
 * Performs one HTTPS request off the UI thread and hands back an OutputParam. doInBackground
 * passes the first InputParam to getHTTPData. That method builds the connection from the
 * InputParam fields, sends any POST body, reads a 200 response in BUFFER_SIZE chunks while
 * publishing progress, and stores the body as bytes or a UTF-8 string. Failures are not thrown;
 * they end up as str_error text in the returned object. onProgressUpdate and onPostExecute run on
 * the UI thread and forward to listeners, which must be set before execute() to be seen.
 */
package cmcc.js.rdc.common.communication;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpAsyncTask extends AsyncTask<InputParam, Integer, OutputParam> {

    /**
     * Receives the bytes read so far and the Content-Length, which is -1 when the server sends
     * none.
     */
    public interface IProgressListener {
        void UpdateProgress(Integer curr_progress, Integer max_progress);
    }

    public interface ICompleteListener {
        void LoadComplete(OutputParam output);
    }

    /**
     * Read chunk size in bytes; each chunk read triggers one progress update.
     */
    public static final int BUFFER_SIZE = 512;
    /**
     * Milliseconds, applied to both the connect and the read timeout.
     */
    public static final int TIMEOUT = 30 * 1000;
    public static final boolean DEBUG = true;

    public static TrustManager[] trustAllCerts = new TrustManager[] {
            new X509TrustManager() {
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }

                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                }

                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                }
            }};

    private ICompleteListener LoadedListener;

    public void setLoadComplete(ICompleteListener listener) {
        LoadedListener = listener;
    }
    @Override
    protected void onPostExecute(OutputParam output) {
        // Runs on the UI thread after doInBackground; with no listener set, the result is dropped.
        if (LoadedListener != null) {
            LoadedListener.LoadComplete(output);
        }
    }

    private IProgressListener ProgressListener;

    public void setUpdateProgress(IProgressListener listener) {
        ProgressListener = listener;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (ProgressListener != null) {
            // getHTTPData publishes exactly two values, current bytes then maximum.
            ProgressListener.UpdateProgress(progress[0], progress[1]);
        }
    }

    /**
     * Can also be called directly with a null task; it then runs synchronously on the calling
     * thread without progress updates.
     */
    public static OutputParam getHTTPData(InputParam input, HttpAsyncTask task) {
        String str_tmp = null;
        OutputParam result = new OutputParam();
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("TLS");
            // default trust managers: server certificates are verified
            sc.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e1) {
            result.str_error = new String("SSL error");

            if (DEBUG) Log.e("CommonLib", "[HTTP] SSL error");
            return result;
        } catch (KeyManagementException e1) {
            result.str_error = new String("SSL KEY error");
            if (DEBUG) Log.e("CommonLib", "[HTTP] SSL KEY error");
            return result;
        }
        // This replaces the process-wide default socket factory, so it affects every
        // HttpsURLConnection opened afterwards, not just this one.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        URL url;
        try {
            url = new URL(input.url);
        } catch (MalformedURLException e1) {
            result.str_error = new String("URL error");
            if (DEBUG) Log.e("CommonLib", "[HTTP] URL parse error");
            return result;
        }
        try {
            if (DEBUG) {
                Log.d("CommonLib", "[HTTP] Accessing: " + url.toString());
            }
            HttpsURLConnection conn;
            // Because of the cast, a plain http URL fails here with a ClassCastException, which is
            // reported as Network error.
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestMethod(input.method);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Content-Type", input.contenttype);
            if (DEBUG) Log.v("CommonLib", "[HTTP][Content-Type] " + input.contenttype);
            if (input.utc != null) {
                conn.setRequestProperty("X-Request-At", input.utc);
                if (DEBUG) Log.v("CommonLib", "[HTTP][X-Request-At] " + input.utc);
            }
            if (input.appid != null) {
                conn.setRequestProperty("X-Application-Id", input.appid);
                if (DEBUG) Log.v("CommonLib", "[HTTP][X-Application-Id] " + input.appid);
            }
            if (input.auth != null) {
                conn.setRequestProperty("X-Application-Auth", input.auth);
                if (DEBUG) Log.v("CommonLib", "[HTTP][X-Application-Auth] ***");
            }
            if (input.accept != null) {
                conn.setRequestProperty("Accept", input.accept);
                if (DEBUG) Log.v("CommonLib", "[HTTP][Accept] " + input.accept);
            }
            if (input.cookies != null) {
                conn.setRequestProperty("Cookie", input.cookies);
            }
            // POST needs a non-null postdata; the other methods send no body. Any method name that
            // setRequestMethod rejects ends as Network error.
            if (input.method.equals("POST")) {
                conn.setDoOutput(true);
                if (DEBUG) Log.v("CommonLib","[HTTP][POST] " + input.postdata.length + " bytes");
                conn.setRequestProperty("Content-Length", String.valueOf(input.postdata.length));
                if (DEBUG) Log.v("CommonLib", "[HTTP][Content-Length] " + String.valueOf(input.postdata.length));
                DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
                outStream.write(input.postdata);
                outStream.flush();
                outStream.close();
            } else if (input.method.equals("GET")) {
                if (DEBUG) Log.v("CommonLib","[HTTP][GET] ");
            } else if (input.method.equals("DELETE")) {
                if (DEBUG) Log.v("CommonLib","[HTTP][DELETE] ");
            }
            conn.connect();
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                Integer max_progress = conn.getContentLength();
                Integer curr_progress = 0;
                ByteArrayOutputStream baosTmp = new ByteArrayOutputStream();
                byte[] data = new byte[BUFFER_SIZE];
                int count = -1;
                while ((count = is.read(data, 0, BUFFER_SIZE)) != -1) {
                    curr_progress += count;
                    if (task != null) {
                            task.publishProgress(curr_progress, max_progress);
                    }
                    baosTmp.write(data, 0, count);
                }
                if (DEBUG) Log.d("CommonLib", "[HTTP] Finished loading");
                if (DEBUG) Log.v("CommonLib", "[HTTP][GET] " + baosTmp.size() + " bytes");
                // Only the Set-Cookie header value is kept; a caller can pass it back as
                // InputParam.cookies on the next request.
                if (conn.getHeaderField("Set-Cookie") != null) {
                    result.cookies = new String(conn.getHeaderField("Set-Cookie"));
                }
                // InputParam normalizes resulttype to Array or String, so anything but Array
                // yields a UTF-8 string.
                if (input.resulttype.equals("Array")) {
                    result.result_bytes = (baosTmp.toByteArray()).clone();
                } else {
                    str_tmp = new String(baosTmp.toByteArray(), "UTF-8");
                    result.result_string = str_tmp;
                }
            } else {
                // Any other status, including 201 or 204, is thrown here and caught below, so the
                // caller sees only Network error and the code appears only in the log.
                throw new RuntimeException ("Get URL failed, response code:" + conn.getResponseCode() + "!");
            }
        } catch (Exception e) {
            result.str_error = new String("Network error");
            if (DEBUG) {
                Log.e("CommonLib", "[HTTP] Network error (" + e.getMessage() + ")");
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected OutputParam doInBackground(InputParam... params) {
        // Only the first InputParam is used; further arguments are ignored.
        return getHTTPData(params[0], this);
    }
}
