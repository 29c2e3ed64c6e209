/*
 * Base class that adds Hilt injection to a fragment. On attach it wraps the host context once,
 * records whether the context fix is disabled, and injects once. Injection goes through the
 * component of a lazily created FragmentComponentManager, cast to SurveyListFragmentInjector.
 * getContext and the layout inflater hand out the wrapped context, and ViewModels go through
 * Hilt's fragment factory.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.bratenix.ui.fragment.BaseFragment;
import com.bratenix.ui.fragment.SurveyListFragment;

import androidx.viewbinding.ViewBinding;

import app.fragment.FragmentContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SurveyListFragmentHiltBase<VB extends ViewBinding> extends BaseFragment<VB>
    implements GeneratedComponentManager<Object> {
  /**
   * Wrapper created on first use from the host context; onAttach compares its activity with each
   * new one.
   */
  private ContextWrapper hostContext;
  /**
   * Recorded alongside hostContext; when true, getContext still returns the wrapper after detach.
   */
  private boolean isDefaultContext;
  /**
   * volatile lets the lock-free null check see a manager only after it is fully built.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock = new Object();

  /**
   * Prevents a second injection when onAttach runs again.
   */
  private boolean injected = false;

  private void initContextWrapper() {
    if (hostContext == null) {
      hostContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      isDefaultContext = FragmentContextFix.isGetContextFixDisabled(super.getContext());
    }
  }
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater res = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater with a wrapped context so inflated views resolve the Hilt fragment
    // context.
    return res.cloneInContext(FragmentComponentManager.createContextWrapper(res, this));
  }
  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the first caller creates the manager under the lock, and everyone
    // else reuses it without locking.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
  /**
   * Creates the component manager for this fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }
  protected void injectFragment() {
    if (!injected) {
      // Set before injecting, so a failed inject is not retried.
      injected = true;
      ((SurveyListFragmentInjector) generatedComponent()).inject((SurveyListFragment) UnsafeCasts.unsafeCast(this));
    }
  }
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = hostContext;
    // Throws if the fragment already wrapped a context from a different activity.
    Preconditions.checkState(wrappedActivity == null
        || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    // Placed after super.onAttach so super.getContext is non-null for wrapping. The null check and
    // the injected flag make repeated attaches, including both overloads, a single pass.
    initContextWrapper();
    injectFragment();
  }
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's fragment factory, wrapping the superclass factory, creates ViewModels for this
    // fragment.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    injectFragment();
  }
  @Override
  public Context getContext() {
    // No host context yet: only hand out the wrapper when the flag allows it
    if (super.getContext() == null && !isDefaultContext) {
      return null;
    }
    // Usually a no-op because the wrapper was built in onAttach.
    initContextWrapper();
    return hostContext;
  }
}
