/*
 * OkHttp interceptor that rebuilds each outgoing request with three extra query parameters
 * (version, key and app version) and then continues the chain with the rebuilt request. Existing
 * query parameters stay in place.
 */
package hu.draderex.transport.core;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class VersionInterceptor implements Interceptor {
    final StopsController controller;

    VersionInterceptor(StopsController controller) {
        this.controller = controller;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        // Append the API's version, key and app version query parameters
        HttpUrl url = original.httpUrl().newBuilder()
                .addQueryParameter("version", "3")
                .addQueryParameter("key", "YOUR_API_KEY")
                .addQueryParameter("appVersion", "6.0-2438415").build();

        Request.Builder requestBuilder = original.newBuilder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        // proceed must receive the rebuilt request; passing the original would drop the added
        // parameters.
        return chain.proceed(request);
    }
}
