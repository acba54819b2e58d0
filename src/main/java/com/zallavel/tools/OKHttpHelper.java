/*
 * Sends JSON POST and plain GET requests on behalf of one owner object held by a WeakReference,
 * and hands each parsed reply to an OkHttpListener along with the caller's int tag. Both request
 * methods share one lazily built client with 30-second timeouts and remember only the latest Call.
 * onPageEnding cancels that call and drops the client, so the next request builds a new one.
 * MyCallBack reads the body as JSON and reports success only when its code field is 200.
 */
package com.zallavel.tools;

import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OKHttpHelper<T>
{
    private OkHttpClient mOkhttpClient;
    /**
     * Held weakly so this helper does not keep its owner alive; once the owner is collected,
     * requests are skipped without notice.
     */
    private WeakReference<T> mActivity;
    /**
     * Only the most recent call is kept. A second request started before the first ends replaces
     * it here, so onPageEnding can then cancel only the second.
     */
    private Call mCall;

    public OKHttpHelper(T activity)
    {
        this.mActivity = new WeakReference<T>(activity);
    }
    public void postJson(String url,String jsonParm, OkHttpListener listener,int tag)
    {
        Log.w("hurry","postJson请求 :" + url + "  \njsonParm = " + jsonParm);
        // With no owner or no listener, nothing is sent and no callback fires.
        if(mActivity.get() != null && listener != null)
        {
            if(mOkhttpClient == null)
            {
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS);
                mOkhttpClient = builder.build();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonParm);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            mCall = mOkhttpClient.newCall(request);
            mCall.enqueue(new MyCallBack(listener,tag));
        }
    }
    public void doGet(String url,OkHttpListener listener,int tag)
    {
        Log.w("hurry","GET请求 :" + url);
        if(mActivity.get() != null && listener != null)
        {
            if(mOkhttpClient == null)
            {
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS);
                mOkhttpClient = builder.build();
            }
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            mCall = mOkhttpClient.newCall(request);
            mCall.enqueue(new MyCallBack(listener,tag));
        }
    }

    /**
     * Only the call held in mCall is cancelled; other calls already enqueued keep running and
     * still reach their listeners.
     */
    public void onPageEnding()
    {
        if(mOkhttpClient != null)
        {
            mOkhttpClient = null;
        }
        if (null != mCall)
        {
            mCall.cancel();
            mCall = null;
        }

        Log.w("hurry"," OkhttpHelper : onPageEnding");
    }

    private class MyCallBack implements Callback
    {
        private OkHttpListener listener;
        private int tag;

        MyCallBack(OkHttpListener listener,int tag)
        {
            this.listener = listener;
            this.tag = tag;
        }
        @Override
        public void onFailure(Call call, IOException e) {
            // Runs on an OkHttp thread, so a listener that touches views must switch threads
            // itself.
            listener.onPostFalse(call.request().url().toString(),"请求失败",tag);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException
        {
            String result;
            // A connection that breaks while the body is read fails like any other request.
            try {
                result = response.body().string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            Log.w("hurry","OkHttp请求 result :" + result);
            try {
                JSONObject object = new JSONObject(result);
                // Example: {"code":200} goes to onPostOk with the whole object, and
                // {"code":500,"message":"x"} passes "x" to onPostFalse. A reply that is not JSON,
                // has no code, or fails without a message throws JSONException and falls through
                // to the generic failure below.
                if(object.getInt("code") == 200)
                    listener.onPostOk(call.request().url().toString(),object,tag);
                else
                    listener.onPostFalse(call.request().url().toString(),object.getString("message"),tag);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onPostFalse(call.request().url().toString(),"请求失败",tag);
            }
        }
    }

    /**
     * Both methods receive the request URL and the tag given at the call, so one listener can tell
     * apart the requests it serves.
     */
    public interface OkHttpListener
    {
        void onPostOk(String url,JSONObject object,int tag);
        void onPostFalse(String url,String msg,int tag);
    }


}
