// Stand-in for the Tingyun (NetworkBench) APM agent: monitoring is a service that is not rebuilt,
// so these hooks record nothing.
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {
    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
