/*
 * Common base for fragments hosted by a `BaseActivity`. It caches the host as `activity`,
 * inflating the subclass layout without a parent and handing it to `initViews`. It records in
 * `viewDestroyed` whether the view currently exists.
 */
package com.prisario.weather.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseFragment extends Fragment {

    protected BaseActivity activity;
    protected View rootView;
    /**
     * Starts true; it is false only between `onCreateView` and `onDestroyView`.
     */
    private AtomicBoolean viewDestroyed = new AtomicBoolean(true);

    protected View inflateView(LayoutInflater inflater) {
        // Inflated with no parent, so the root view gets no layout params from a container here.
        return inflater.inflate(getLayoutId(), null);
    }

    protected abstract void initViews(View view, LayoutInflater inflater, Bundle bundle);

    protected abstract int getLayoutId();

    public BaseFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws if the host is not a `BaseActivity`.
        this.activity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled from getActivity when onAttach(Activity) did not set it.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        rootView = inflateView(inflater);
        viewDestroyed.set(false);
        initViews(rootView, inflater, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        viewDestroyed.set(true);
        super.onDestroyView();
    }
}
