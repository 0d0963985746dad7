// Stand-in for the Tingyun (NetworkBench) APM agent: monitoring is a service that is not rebuilt,
// so these hooks record nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSActionInstrumentation {
    public static void onClickEventEnter(Object view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(Object view, int position, Object listener) {
    }

    public static void onItemClickExit() {
    }
}
