/*
 * Request runner built by Builder. get and post turn the address, optionally moved to API_HOST,
 * into an OkHttp Request, and request checks the network, shows the loader and enqueues the call.
 * The response is read as text, or saved to a file when a name is set. The result reaches
 * ISuccess, IError or IFailure through onMain, which posts to the main handler and closes the
 * loader first. Host and interceptors are read from Jumei's configuration on each request.
 */
package com.jm.core.net;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.jm.core.app.ConfigKeys;
import com.jm.core.app.Jumei;
import com.jm.core.net.callback.IError;
import com.jm.core.net.callback.IFailure;
import com.jm.core.net.callback.INoNetwork;
import com.jm.core.net.callback.ISuccess;
import com.jm.core.ui.loader.JumeiLoader;
import com.jm.core.util.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * function：网络请求：GET参数放在查询串，POST参数作为表单；回调都在主线程。
 * 配置了API_HOST时，所有请求都发往该主机，保留原地址的路径和查询串。
 */
public final class RestClient {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String URL;
    /**
     * The builder's own map in insertion order, so parameters appear in the query or form in the
     * order they were added.
     */
    private final LinkedHashMap<String, Object> PARAMS;
    private final ISuccess SUCCESS;
    private final IFailure FAILURE;
    private final IError ERROR;
    private final Context LOADER_CONTEXT;
    private final INoNetwork NO_NETWORK;
    private final String DOWNLOAD_DIR;
    private final String NAME;

    private RestClient(Builder builder) {
        this.URL = builder.mUrl;
        this.PARAMS = builder.mParams;
        this.SUCCESS = builder.mSuccess;
        this.FAILURE = builder.mFailure;
        this.ERROR = builder.mError;
        this.LOADER_CONTEXT = builder.mLoaderContext;
        this.NO_NETWORK = builder.mNoNetwork;
        this.DOWNLOAD_DIR = builder.mDir;
        this.NAME = builder.mName;
    }

    public static Builder builder() {
        return new Builder();
    }

    public final void get() {
        final HttpUrl url = resolve();
        // URL is null or unparseable and no API_HOST is set: nothing is sent and the result is
        // reported as a failure.
        if (url == null) {
            request(null);
            return;
        }
        final HttpUrl.Builder withParams = url.newBuilder();
        for (Map.Entry<String, Object> param : PARAMS.entrySet()) {
            withParams.addQueryParameter(param.getKey(), valueOf(param.getValue()));
        }
        request(new Request.Builder().url(withParams.build()).build());
    }

    public final void post() {
        final HttpUrl url = resolve();
        final FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : PARAMS.entrySet()) {
            form.add(param.getKey(), valueOf(param.getValue()));
        }
        // A null address reaches request, which reports a failure after the network check.
        request(url == null ? null : new Request.Builder().url(url).post(form.build()).build());
    }

    /**
     * Saves the body as DOWNLOAD_DIR/NAME under FileUtil.SDCARD_DIR; success gets the file's path.
     */
    public final void download() {
        get();
    }

    private static String valueOf(Object value) {
        // A null value is sent as an empty string, for example k= in the query.
        return value == null ? "" : value.toString();
    }

    /**
     * Sends any request to API_HOST as resolve() does; App hands it to Glide's client.
     */
    public static final Interceptor TO_API_HOST = chain ->
            chain.proceed(chain.request().newBuilder().url(toApiHost(chain.request().url())).build());

    private HttpUrl resolve() {
        // HttpUrl.parse returns null for an empty or malformed address, which toApiHost either
        // passes on or replaces with the bare host.
        return toApiHost(HttpUrl.parse(URL == null ? "" : URL));
    }

    private static HttpUrl toApiHost(HttpUrl given) {
        final Object host = Jumei.getConfigurations().get(ConfigKeys.API_HOST);
        if (host == null) {
            return given;
        }
        final HttpUrl.Builder target = HttpUrl.parse(host.toString()).newBuilder();
        if (given != null) {
            target.encodedPath(given.encodedPath()).encodedQuery(given.encodedQuery());
        }
        return target.build();
    }

    private void request(Request request) {
        // Checked before anything else, so with no connection even a bad address reaches
        // NO_NETWORK and no loader appears; without a checkNet listener the request goes out
        // anyway.
        if (NO_NETWORK != null && !NetworkUtils.isConnected()) {
            NO_NETWORK.onNoNetwork();
            return;
        }
        if (request == null) {
            onMain(() -> {
                if (FAILURE != null) FAILURE.onFailure();
            });
            return;
        }
        if (LOADER_CONTEXT != null) {
            // Shown only when a request is actually sent; onMain closes it on success, error and
            // failure alike.
            JumeiLoader.showLoading(LOADER_CONTEXT);
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> {
                    if (FAILURE != null) FAILURE.onFailure();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String message = response.message();
                final String body;
                try {
                    // Non-2xx answers leave body null, which becomes an IError call with the
                    // status code and message.
                    body = response.isSuccessful() ? read(response) : null;
                } catch (IOException e) {
                    // A failed read or file write is reported like a lost connection.
                    onFailure(call, e);
                    return;
                } finally {
                    // Closing in finally releases the connection whether reading succeeded or not.
                    response.close();
                }
                onMain(() -> {
                    if (body == null) {
                        if (ERROR != null) ERROR.onError(code, message);
                    } else if (SUCCESS != null) {
                        SUCCESS.onSuccess(body);
                    }
                });
            }
        });
    }

    private String read(Response response) throws IOException {
        if (NAME == null) {
            // Without a name, the whole body is buffered as one string.
            return response.body().string();
        }
        // A null DOWNLOAD_DIR saves straight under SDCARD_DIR. Example: dir "apk" and name "a.apk"
        // give SDCARD_DIR/apk/a.apk, and that path is what ISuccess receives.
        final File file = new File(FileUtil.SDCARD_DIR + "/" + (DOWNLOAD_DIR == null ? "" : DOWNLOAD_DIR), NAME);
        file.getParentFile().mkdirs();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        return file.getPath();
    }

    private void onMain(Runnable callback) {
        // Callbacks run on Jumei's handler; the loader closes before the callback, so a callback
        // that opens a new loader keeps it.
        Jumei.getHandler().post(() -> {
            if (LOADER_CONTEXT != null) {
                JumeiLoader.stopLoading();
            }
            callback.run();
        });
    }

    @SuppressWarnings("unchecked")
    private static OkHttpClient client() {
        final Object interceptors = Jumei.getConfigurations().get(ConfigKeys.INTERCEPTOR);
        if (interceptors == null) {
            // Without configured interceptors the shared client is reused. Otherwise newBuilder
            // makes a client per request that shares CLIENT's connection pool and dispatcher.
            return CLIENT;
        }
        final OkHttpClient.Builder builder = CLIENT.newBuilder();
        // The stored value must be an ArrayList of Interceptor; its entries run as application
        // interceptors.
        builder.interceptors().addAll((ArrayList<Interceptor>) interceptors);
        return builder.build();
    }

    public static final class Builder {
        private String mUrl = null;
        private final LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
        private ISuccess mSuccess = null;
        private IFailure mFailure = null;
        private IError mError = null;
        private Context mLoaderContext = null;
        private INoNetwork mNoNetwork = null;
        private String mDir = null;
        private String mName = null;

        public final Builder url(String url) {
            this.mUrl = url;
            return this;
        }

        public final Builder params(String key, Object value) {
            // A repeated key replaces the value and keeps its first position.
            mParams.put(key, value);
            return this;
        }

        public final Builder params(Map<String, ?> params) {
            mParams.putAll(params);
            return this;
        }

        public final Builder success(ISuccess success) {
            this.mSuccess = success;
            return this;
        }

        public final Builder failure(IFailure failure) {
            this.mFailure = failure;
            return this;
        }

        public final Builder error(IError error) {
            this.mError = error;
            return this;
        }

        /**
         * Shows the loading dialog on this context until the answer arrives.
         */
        public final Builder loader(Context context) {
            this.mLoaderContext = context;
            return this;
        }

        /**
         * Without a network, the request is not sent and noNetwork runs instead.
         */
        public final Builder checkNet(Context context, INoNetwork noNetwork) {
            this.mNoNetwork = noNetwork;
            return this;
        }

        public final Builder dir(String dir) {
            this.mDir = dir;
            return this;
        }

        public final Builder name(String name) {
            this.mName = name;
            return this;
        }

        public final RestClient build() {
            return new RestClient(this);
        }
    }
}
