/*
 * Exposes a web resource error's description and code, backed either by a framework
 * WebResourceError or by a proxied boundary object. Each constructor sets one backing field. The
 * private getters derive the other lazily through the shared compat converter and keep it. Every
 * accessor checks feature support per call and prefers the framework object.
 */
package webkit.compat;

import android.annotation.SuppressLint;
import android.webkit.WebResourceError;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.chromium.support_lib_boundary.WebResourceErrorBoundaryInterface;

import boundaryutil.ProxyFactory;
import webkit.WebResourceErrorBase;

/**
 * Adapter between {@link WebResourceError} and {@link WebResourceErrorBoundaryInterface}.
 */
public class WebResourceErrorAdapter extends WebResourceErrorBase {
    public WebResourceErrorAdapter(WebResourceError frameworkError) {
        this.frameworkError = frameworkError;
    }

    /**
     * Wraps the raw handler in a typed proxy so the getters can call the boundary interface
     * directly.
     */
    public WebResourceErrorAdapter(InvocationHandler boundaryError) {
        this.boundaryError = ProxyFactory.createProxy(
                WebResourceErrorBoundaryInterface.class, boundaryError);
    }

    /**
     * Throws ApiFeature's exception when neither the framework nor WebView supports reading the
     * description.
     */
    @Override
    @SuppressLint("NewApi")
    public CharSequence getDescription() {
        ApiFeature feature = ApiFeature.WEB_RESOURCE_ERROR_GET_DESCRIPTION;
        if (feature.isSupportedByFramework()) {
            return getFrameworkError().getDescription();
        } else if (feature.isSupportedByWebView()) {
            return getBoundaryError().getDescription();
        } else {
            throw ApiFeature.getUnsupportedOperationException();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public int getErrorCode() {
        // Uses a separate feature flag from the description, so one accessor can work while the
        // other throws.
        ApiFeature feature = ApiFeature.WEB_RESOURCE_ERROR_GET_CODE;
        if (feature.isSupportedByFramework()) {
            return getFrameworkError().getErrorCode();
        } else if (feature.isSupportedByWebView()) {
            return getBoundaryError().getErrorCode();
        } else {
            throw ApiFeature.getUnsupportedOperationException();
        }
    }

    private WebResourceError frameworkError;
    private WebResourceErrorBoundaryInterface boundaryError;

    private WebResourceError getFrameworkError() {
        if (frameworkError == null) {
            frameworkError = SupportLibFactory.getCompatConverter().toWebResourceError(
                    Proxy.getInvocationHandler(boundaryError));
        }
        return frameworkError;
    }

    /**
     * Converts the framework error to a handler and proxies it; the result is cached, so later
     * calls reuse the same proxy.
     */
    private WebResourceErrorBoundaryInterface getBoundaryError() {
        if (boundaryError == null) {
            boundaryError =
                    ProxyFactory.createProxy(WebResourceErrorBoundaryInterface.class,
                            SupportLibFactory.getCompatConverter().toBoundaryError(
                                    frameworkError));
        }
        return boundaryError;
    }
}
