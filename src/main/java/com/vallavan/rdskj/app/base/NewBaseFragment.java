/*
 * Base fragment. It creates its view model from the generic argument in onCreate and inflates
 * layoutId(). It runs initView and initData for every new view, and calls lazyLoadData once per
 * view, at the first onResume after that view is created.
 */
package com.vallavan.rdskj.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.vallavan.mvvm.base.BaseViewModel;

public abstract class NewBaseFragment<VM extends BaseViewModel> extends Fragment {
    protected VM viewModel;
    private boolean loaded;

    protected abstract int layoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the fragment rather than its activity, so each fragment gets its own instance.
        viewModel = new ViewModelProvider(this).get(ViewModelTypes.<VM>of(getClass()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset for each new view, so a view rebuilt after the back stack loads its data again.
        loaded = false;
        initView(savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes of the same view skip the load.
        if (!loaded) {
            loaded = true;
            lazyLoadData();
        }
    }

    public VM getViewModel() {
        return viewModel;
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void lazyLoadData() {
    }
}
