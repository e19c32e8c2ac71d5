/*
 * Base activity that sets up a screen in a fixed order: the view model from the generic argument,
 * then the layout, then EventBus registration, then the subclass's initView and initData. It keeps
 * at most one modal progress dialog at a time. On destroy it closes that dialog and unregisters
 * from the bus.
 */
package com.vallavan.rdskj.app.base;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.vallavan.mvvm.base.BaseViewModel;
import com.vallavan.rdskj.app.events.LocalEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class NewBaseActivity<VM extends BaseViewModel> extends AppCompatActivity {
    protected VM viewModel;
    /**
     * The process-wide default bus, the same one BaseViewModel posts time-outs to.
     */
    protected EventBus mEventBus = EventBus.getDefault();
    private AlertDialog loadingDialog;

    protected abstract int layoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved before setContentView and initView, so subclasses can use viewModel in both;
        // ViewModelProvider gives back the same instance after a rotation.
        viewModel = new ViewModelProvider(this).get(ViewModelTypes.<VM>of(getClass()));
        setContentView(layoutId());
        // Registered before initView and initData, so events posted during them are delivered;
        // registering needs at least one @Subscribe method, which onEvent provides.
        mEventBus.register(this);
        initView(savedInstanceState);
        initData();
    }

    public VM getViewModel() {
        return viewModel;
    }

    public EventBus getMEventBus() {
        return mEventBus;
    }

    /**
     * Empty main-thread receiver for LocalEvent; subclasses override it to act, for example on the
     * "tomeOut" event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocalEvent<Object> event) {
    }

    public void showLoading() {
        showDialog("加载中...");
    }

    public void showupLoading() {
        showDialog("上传中...");
    }

    public void dismissUpImgLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Closes any dialog still open first, so the field always holds the only one shown. It is not
     * cancelable, so it stays until dismissUpImgLoading runs.
     */
    private void showDialog(String message) {
        dismissUpImgLoading();
        loadingDialog = new AlertDialog.Builder(this).setMessage(message).setCancelable(false).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so no dialog window outlives the activity.
        dismissUpImgLoading();
        mEventBus.unregister(this);
        super.onDestroy();
    }
}
