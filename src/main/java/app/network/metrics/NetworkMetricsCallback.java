/*
 * Wraps an OkHttp Callback so that each call's outcome is recorded in a metrics object built from
 * the config before it is passed on to the wrapped callback. On a response, the response and both
 * timestamps go to FirebasePerfOkHttpClient.a. On a failure, the URL, method and both timestamps
 * are set one by one, and then MetricsUtils.finalizeMetrics runs.
 */
package app.network.metrics;

import N5.k_2;

import O5.l_2;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkMetricsCallback implements Callback {
    public final Callback delegate;
    public final I5.h_2 metrics;
    public final long startTime;
    public final l_2 timer;

    public NetworkMetricsCallback(Callback delegate, k_2 config,
                                  l_2 timer, long startTime) {
        this.delegate = delegate;
        this.metrics = I5.h_2.c(config);
        this.startTime = startTime;
        this.timer = timer;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        long endTime =timer.c();
        FirebasePerfOkHttpClient.a(response, metrics, this.startTime, endTime);

        //complete the metrics through call back and sending the response further
        delegate.onResponse(call,response);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Request request = call.request();
        // The URL and method are recorded only when present, so a failed call with no request
        // still gets its timing recorded.
        if (request!=null) {
            HttpUrl url = request.url();
            if (url!=null) {
                metrics.t(url.url().toString());
            }
            if (request.method()!=null) {
                metrics.j(request.method());
            }
        }


        metrics.n(startTime);
        metrics.r(timer.c());

        // Finalizing before the delegate runs records the failure even if the delegate's onFailure
        // throws.
        MetricsUtils.finalizeMetrics(metrics);

        //delegate failure response back to the caller
        delegate.onFailure(call,e);
    }
}
