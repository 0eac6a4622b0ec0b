/*
 * Static helpers that each construct one Android platform object: a WebView tracing configuration
 * builder, a web message carrying ports, or an ad-services topics request builder.
 */
package androidx.tracing;

import android.adservices.topics.GetTopicsRequest;
import android.webkit.TracingConfig;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * Returns a new builder on every call, so no two callers share builder state.
     */
    public static /* synthetic */ TracingConfig.Builder newTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }

    public static /* synthetic */ void m_3() {
    }

    public static /* synthetic */ void m$1() {
    }

    /**
     * Hands the string and the port array unchanged to the WebMessage constructor.
     */
    public static /* synthetic */ WebMessage newWebMessage(String str, WebMessagePort[] webMessagePortArr) {
        return new WebMessage(str, webMessagePortArr);
    }

    public static /* synthetic */ GetTopicsRequest.Builder newGetTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }
}
