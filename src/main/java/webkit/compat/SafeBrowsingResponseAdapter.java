/*
 * Presents a safe browsing response through one showInterstitial call, backed either by a
 * framework SafeBrowsingResponse or by a proxied boundary object. Each constructor fills exactly
 * one backing field. The private getters create the other on first use through the shared compat
 * converter and cache it. Which backing is used is decided per call by feature support, with the
 * framework checked first.
 */
package webkit.compat;

import android.annotation.SuppressLint;
import android.webkit.SafeBrowsingResponse;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.chromium.support_lib_boundary.SafeBrowsingResponseBoundaryInterface;

import boundaryutil.ProxyFactory;
import webkit.SafeBrowsingResponseBase;

/**
 * Adapter between {@link SafeBrowsingResponse} and {@link SafeBrowsingResponseBoundaryInterface}.
 */
public class SafeBrowsingResponseAdapter extends SafeBrowsingResponseBase {
    public SafeBrowsingResponseAdapter(SafeBrowsingResponse frameworkResponse) {
        this.frameworkResponse = frameworkResponse;
    }

    /**
     * Wraps the raw handler in a typed proxy so calls can go through the boundary interface.
     */
    public SafeBrowsingResponseAdapter(InvocationHandler boundaryResponse) {
        this.boundaryResponse = ProxyFactory.createProxy(SafeBrowsingResponseBoundaryInterface.class,
                boundaryResponse);
    }

    /**
     * Throws the exception ApiFeature supplies when neither the framework nor WebView supports the
     * feature.
     */
    @Override
    @SuppressLint("NewApi")
    public void showInterstitial(boolean proceed) {
        ApiFeature feature = ApiFeature.SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL;
        if (feature.isSupportedByFramework()) {
            getFrameworkResponse().showInterstitial(proceed);
        } else if (feature.isSupportedByWebView()) {
            getBoundaryResponse().showInterstitial(proceed);
        } else {
            throw ApiFeature.getUnsupportedOperationException();
        }
    }

    private SafeBrowsingResponse frameworkResponse;
    private SafeBrowsingResponseBoundaryInterface boundaryResponse;

    /**
     * Unwraps the proxy back to its handler before converting, so this needs boundaryResponse set
     * whenever frameworkResponse is null.
     */
    private SafeBrowsingResponse getFrameworkResponse() {
        if (frameworkResponse == null) {
            frameworkResponse = SupportLibFactory.getCompatConverter().toSafeBrowsingResponse(
                    Proxy.getInvocationHandler(boundaryResponse));
        }
        return frameworkResponse;
    }

    private SafeBrowsingResponseBoundaryInterface getBoundaryResponse() {
        if (boundaryResponse == null) {
            boundaryResponse =
                    ProxyFactory.createProxy(SafeBrowsingResponseBoundaryInterface.class,
                            SupportLibFactory.getCompatConverter().toBoundaryResponse(
                                    frameworkResponse));
        }
        return boundaryResponse;
    }
}
