/*
 * Runs each request on a thread pool: send records the task as the latest one, the task encodes
 * the params as a UTF-8 form, calls the server URL read in init, reads the JSON body once as a
 * tree for code and message and again into the response class, then posts the outcome to the main
 * thread. init must run before any send, since serverUrl is null until then and every URL would
 * start with "null". Only the latest task can be cancelled; a cancelled task still makes its HTTP
 * call, but its listener hears nothing afterwards.
 */
package com.jalvetix.smeclient.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Request;
import com.jalvetix.core.Response;
import com.ruixiatrip.sme.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a request to the booking server and hands the answer, read into the service's response
 * class, to the listener on the main thread: code 0 to succeed, another code to fail, an I/O or
 * parse error to occurException.
 */
public class SmeController {
    /**
     * JSON fields the response class lacks are skipped; otherwise they would raise an exception
     * and end in occurException.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * A cached pool reuses idle threads and starts new ones with no upper limit, so concurrent
     * requests never wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static String serverUrl;
    private static Task lastTask;

    public static void init(Context context) {
        serverUrl = context.getString(R.string.server_url);
        // A process-wide CookieManager makes HttpURLConnection send back cookies the server sets
        // on later calls; a handler already installed is kept.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    /** Drops the last request: its listener hears nothing. */
    public static synchronized void cancelLastTask() {
        // Only the most recent send can be reached; tasks started before it still deliver their
        // results.
        if (lastTask != null) {
            lastTask.cancelled = true;
            lastTask = null;
        }
    }

    static <T extends Response> void send(Request request, Class<T> responseClass,
                                          ControllerListener<T> listener) {
        Task<T> task = new Task<>(request, responseClass, listener);
        // Written under the same class lock as cancelLastTask, so a cancel always sees the newest
        // task.
        synchronized (SmeController.class) {
            lastTask = task;
        }
        EXECUTOR.execute(task);
    }

    private static class Task<T extends Response> implements Runnable {
        private final Request request;
        private final Class<T> responseClass;
        private final ControllerListener<T> listener;
        /**
         * Bound to the main looper, so listener callbacks run on the UI thread whichever pool
         * thread ran the task.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * volatile because it is set on the caller's thread and read on the main thread in
         * deliver.
         */
        volatile boolean cancelled;

        Task(Request request, Class<T> responseClass, ControllerListener<T> listener) {
            this.request = request;
            this.responseClass = responseClass;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                JsonNode node = MAPPER.readTree(execute());
                // Parsed before the code is checked, so fail also receives the parsed response.
                final T response = MAPPER.treeToValue(node, responseClass);
                // A body without "code" reads as 0 and counts as success; a missing "message"
                // gives null.
                final int code = node.path("code").asInt();
                final String message = node.path("message").asText(null);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            listener.succeed(response);
                        } else {
                            listener.fail(code, message, response);
                        }
                    }
                });
            } catch (final Exception e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.occurException(e);
                    }
                });
            }
        }

        private void deliver(final Runnable runnable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the posted runnable runs, so a cancel that comes after the
                    // network finished but before delivery still silences the listener.
                    if (!cancelled && listener != null) {
                        runnable.run();
                    }
                }
            });
        }

        private byte[] execute() throws Exception {
            // Pairs are joined as key=value with '&'; a null value leaves "key=", so a="1 2" and
            // b=null give "a=1+2&b=".
            StringBuilder form = new StringBuilder();
            if (request.getParams() != null) {
                for (Map.Entry<String, String> pair : request.getParams().getPairs()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=');
                    if (pair.getValue() != null) {
                        form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                    }
                }
            }
            boolean get = "GET".equals(request.getMethod());
            // GET adds "?form" only when there are params; any other method is sent as POST with
            // the form as its body.
            String url = serverUrl + request.getPath() + (get && form.length() > 0 ? "?" + form : "");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect waits at most 15 s and reads 30 s; a timeout throws and reaches
            // occurException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(get ? "GET" : "POST");
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // For status 400 and above the error stream is read, so a JSON error body still yields
            // its code and message.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        }
    }
}
