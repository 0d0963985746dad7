// Stand-in for the Tingyun (NetworkBench) APM agent: monitoring is a service that is not rebuilt,
// so these hooks record nothing.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;

public class NBSJSONArrayInstrumentation {
    public static String toString(JSONArray json) {
        return json.toString();
    }
}
