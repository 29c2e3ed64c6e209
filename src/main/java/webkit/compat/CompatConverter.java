/*
 * Wraps a boundary converter that translates SafeBrowsingResponse and WebResourceError objects
 * between their framework form and the InvocationHandler form used across the support library
 * boundary. Each method forwards straight to the wrapped converter. The two to-framework methods
 * cast its result, so a non-null result of another type fails with ClassCastException.
 */
package webkit.compat;

import android.webkit.SafeBrowsingResponse;
import android.webkit.WebResourceError;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * Converts between framework objects and the {@link InvocationHandler}s
 * passed across the support library boundary.
 */
public class CompatConverter {
    /**
     * Set once by the constructor and used by every conversion.
     */
    private final WebkitToCompatConverterBoundaryInterface converter;

    public CompatConverter(WebkitToCompatConverterBoundaryInterface converter) {
        this.converter = converter;
    }

    public SafeBrowsingResponse toSafeBrowsingResponse(InvocationHandler boundaryResponse) {
        return (SafeBrowsingResponse) converter.convertSafeBrowsingResponse(boundaryResponse);
    }

    public InvocationHandler toBoundaryResponse(SafeBrowsingResponse frameworkResponse) {
        return converter.convertSafeBrowsingResponse(frameworkResponse);
    }

    public WebResourceError toWebResourceError(InvocationHandler boundaryError) {
        return (WebResourceError) converter.convertWebResourceError(boundaryError);
    }

    public InvocationHandler toBoundaryError(WebResourceError frameworkError) {
        return converter.convertWebResourceError(frameworkError);
    }
}
