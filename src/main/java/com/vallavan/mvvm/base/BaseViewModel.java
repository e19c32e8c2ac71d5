/*
 * Base for screen view models. request() turns a Retrofit call into LiveData that gets one
 * BaseResponse: the server's body, or a failure built locally. jsonBody() wraps a JSON string as a
 * request body. Time-outs are also posted on the default EventBus as a LocalEvent, which
 * NewBaseActivity subscribers receive.
 */
package com.vallavan.mvvm.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vallavan.rdskj.app.events.LocalEvent;

import org.greenrobot.eventbus.EventBus;

import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseViewModel extends ViewModel {

    /** Sends the call and answers through LiveData: the server's answer, or a failure carrying the reason. */
    protected <T> LiveData<BaseResponse<T>> request(Call<BaseResponse<T>> call) {
        // A fresh LiveData per call, so each caller observes only its own answer.
        MutableLiveData<BaseResponse<T>> result = new MutableLiveData<>();
        // enqueue sends the call off the caller's thread; both callbacks use postValue, which
        // works from any thread.
        call.enqueue(new Callback<BaseResponse<T>>() {
            @Override
            public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
                // An HTTP error status or an empty body becomes a failure whose message ends in
                // the status code; for example, a 500 gives the prefix followed by " 500".
                if (response.isSuccessful() && response.body() != null) {
                    result.postValue(response.body());
                } else {
                    result.postValue(BaseResponse.failure("服务器错误 " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
                // Only a time-out posts the "tomeOut" event; every failure, time-out included,
                // still reaches the LiveData as a failure.
                if (t instanceof SocketTimeoutException) {
                    EventBus.getDefault().post(new LocalEvent<Object>("tomeOut", null));
                }
                result.postValue(BaseResponse.failure("网络连接失败"));
            }
        });
        return result;
    }

    /**
     * Labels the body as UTF-8 JSON; the string is sent as given, without parsing.
     */
    protected static RequestBody jsonBody(String json) {
        return RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
    }
}
