/*
 * Wraps the webview_fragment layout, a RelativeLayout root with a BratenixWebView found by
 * R.id.webView and a ProgressBar found by R.id.progress. inflate creates the tree and calls bind,
 * which looks up the web view before the progress bar and builds the binding only when both exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratenix.sdk.client.plugin.BratenixWebView;

import com.bratenix.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for an BratenixWebView and a ProgressBar inside a RelativeLayout root. The constructor
 * takes the web view before the progress bar.
 */
public final class WebViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final BratenixWebView webView;

  private WebViewBinding(@NonNull RelativeLayout rootView, @NonNull BratenixWebView webView,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.webView = webView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params; attaching is done below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.webview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      id = R.id.webView;
      BratenixWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The progress bar is looked up only after the web view was found, so a tree missing both
      // reports R.id.webView.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; the cast throws ClassCastException otherwise, after
      // both child lookups have succeeded.
      return new WebViewBinding((RelativeLayout) rootView, webView, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
