package app.network.metrics;

import N5.k_2;

import O5.l_2;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import ld.B_2;
import ld.D_2;
import ld.v_2;

/**
 * Wraps another callback so request timing is recorded before the wrapped callback sees the
 * outcome.
 */
public class NetworkMetricsCallback implements ld.f_2 {
    public final ld.f_2 delegate;
    public final I5.h_2 metrics;
    public final long startTime;
    public final l_2 timer;

    public NetworkMetricsCallback(ld.f_2 delegate, k_2 config,
                                  l_2 timer, long startTime) {
        this.delegate = delegate;
        this.metrics = I5.h_2.c(config);
        this.startTime = startTime;
        this.timer = timer;
    }

    @Override
    public void a(ld.e_2 call, D_2 response) throws IOException {
        // The end time is taken before handing the response on, so the wrapped callback's own work
        // is not counted.
        long endTime =timer.c();
        FirebasePerfOkHttpClient.a(response, metrics, this.startTime, endTime);

        //complete the metrics through call back and sending the response further
        delegate.a(call,response);
    }

    @Override
    public void b(ld.e_2 call, IOException e) {
        B_2 request = call.request();
        if (request!=null) {
            v_2 url = request.j();
            if (url!=null) {
                metrics.t(url.w().toString());
            }
            if (request.g()!=null) {
                metrics.j(request.g());
            }
        }


        // The start time is the one given at construction, so the duration covers the whole call
        // up to the failure.
        metrics.n(startTime);
        metrics.r(timer.c());

        // Finalized before the wrapped callback runs, so a throw there cannot skip recording.
        MetricsUtils.finalizeMetrics(metrics);

        //delegate failure response back to the caller
        delegate.b(call,e);
    }
}
