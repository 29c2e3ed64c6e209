/*
 * Adapts a WebViewProviderFactoryBoundaryInterface to WebViewProviderFactoryCompat. It passes the
 * feature list through as the factory returns it and hands out the compat converter as a typed
 * proxy.
 */
package webkit.compat;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import boundaryutil.ProxyFactory;

/**
 * Adapter for {@link WebViewProviderFactoryCompat} that adapts a
 * {@link WebViewProviderFactoryBoundaryInterface} object.
 */
public class WebViewProviderFactoryAdapter implements WebViewProviderFactoryCompat {
    WebViewProviderFactoryBoundaryInterface factory;

    public WebViewProviderFactoryAdapter(WebViewProviderFactoryBoundaryInterface factory) {
        this.factory = factory;
    }

    @Override
    public String[] getSupportedFeatures() {
        return factory.getSupportedFeatures();
    }

    /**
     * Builds a new proxy around the factory's converter object on every call; nothing is cached
     * here.
     */
    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return ProxyFactory.createProxy(
                WebkitToCompatConverterBoundaryInterface.class,
                factory.getWebkitToCompatConverter());
    }
}
