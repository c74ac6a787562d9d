package hu.draderex.transport.core;

import b.b.a.HttpUrl;
import b.b.a.Interceptor;
import b.b.a.Request;
import b.b.a.Response;

import java.io.IOException;

/**
 * Rewrites every request of the client it is added to, so each call carries the same fixed query
 * parameters.
 */
class VersionInterceptor implements Interceptor {
    final StopsController controller;

    VersionInterceptor(StopsController controller) {
        this.controller = controller;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.b();

        // Append the API's version, key and app version query parameters
        HttpUrl url = original.d().i()
                .b("version", "3")
                .b("key", "YOUR_API_KEY")
                .b("appVersion", "6.0-2438415").a();

        Request.Builder requestBuilder = original.g();
        requestBuilder.a(url);
        Request request = requestBuilder.a();
        // The rebuilt request with the extended URL is sent on, not the original.
        return chain.a(request);
    }
}
