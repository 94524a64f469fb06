/*
 * Sends form-encoded POST requests to a fixed API host and turns the JSON reply into a list of
 * Bean objects for a State callback. A caller chains getInterface, setUrl, addData (at least once)
 * and setState, then calls requestData; if no form data or no URL was set, the call stops with
 * only a log line. The form builder and the check token are static, so every instance shares them
 * until requestData builds the body and clears the builder. Replies are parsed on OkHttp's thread,
 * and each State callback is posted through a Handler to the thread that created the instance.
 */
package com.lanrilia.nurse.tools;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 * 1.设置网址
 * 2.添加数据
 */
public class NetworkRequestInterface {
    private String TAG = "请求" ;
    /**
     * The "api.host" system property can override the host; the path given to setUrl is appended
     * to it.
     */
    private static final String API_HOST = System.getProperty("api.host", "http://api.vendor.example/");
    private static NetworkRequestInterface networkRequestInterface = new NetworkRequestInterface() ;
    private static String token ;
    private Gson gson ;

    private NetworkRequestInterface() {
    }

    public static NetworkRequestInterface getInterface( ){
        // The field is cleared first, so every call returns a brand-new instance with its own url,
        // state and Handler; only the static builder and token carry over.
        networkRequestInterface = null ;
        if (networkRequestInterface == null) {
            synchronized (NetworkRequestInterface.class) {
                if (networkRequestInterface == null) {
                    networkRequestInterface = new NetworkRequestInterface();
                }
            }
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate= new Date(System.currentTimeMillis());
        String date=formatter.format(curDate);
        // The check token is the Md5Utils hash of a fixed salt followed by today's date as
        // yyyy-MM-dd, so it changes daily and is recomputed on every getInterface call.
        token = Md5Utils.hash("<APP_CHECK_SALT>"+date);
        return networkRequestInterface ;
    }
    private static FormBody.Builder builder = null ;
    private String url = "" ;
    /**
     *data是 Bean 数据集合
     */
    private ArrayList<Bean> beanList ;
    private State state ;
    /**
     * A no-argument Handler binds to the looper of the constructing thread, so getInterface must
     * be called on a thread that has one, normally the main thread, and callbacks are delivered
     * there.
     */
    private Handler  handler = new Handler();
    /**
     * 请添加数据
     * @param name 参数名字
     * @param value 参数值
     */
    public NetworkRequestInterface addData(String name,String value) {
        Log.i(TAG, "添加数据  :" +name);
        if (builder == null) {
            builder = new FormBody.Builder();
        }
        // Adding the same name twice keeps both values as separate form fields.
        builder.add(name, value);
        return networkRequestInterface ;
    }
    /**
     * 请添加请求网址
     */
    public NetworkRequestInterface setUrl(String u) {
        url = u ;
        return networkRequestInterface ;
    }
    public NetworkRequestInterface setState(State s){
        state = s ;
        return networkRequestInterface ;
    }
    public void requestData() {
        if (builder == null) {
            Log.e(TAG, "没有添加主体数据!!!");
            return;
        }
        if (url.length() == 0) {
            Log.e(TAG, "没有设置Url!!!");
            return;
        }
        OkHttpClient client = new OkHttpClient();
            FormBody body = builder.build();
            // Clearing the shared builder right after building lets the next request start with
            // empty form data rather than adding to this one's.
            builder = null;
            Request request = new Request.Builder().header("app_check_token", token)
                    .url(API_HOST + url)
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //在子线程中进行的联网操作，要回到主线程更新界面
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            state.onError();
                        }
                    });
                    Log.i(TAG, "onFailure: Error"+e.fillInStackTrace());
                }
                @Override
                public void onResponse(Call call, Response response){
                    try {
                        beanList = new ArrayList<Bean>();
                        String data = response.body().string();
                        Log.i(TAG, "onResponse: 请求结果" + data);
                        final JSONObject object = new JSONObject(data);
                        // Success means the code field equals the Integer 200; a string "200" or
                        // any other value goes to onAbnormal. A missing code field throws and ends
                        // in onError.
                        if (object.get("code").equals(200)) {
                            Log.i(TAG, "onResponse: 请求成功!!!!");
                                    // A data array becomes one Bean per element, any other data
                                    // value is parsed as a single Bean, and a missing data node
                                    // gives an empty list.
                                    if (object.has("data")){ //如果有data节点 可能是list集合 可能是javabean
                                        if (object.get("data") instanceof JSONArray) { //list集合
                                            JSONArray jsonArray = new JSONArray(object.get("data").toString());
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                Bean bean = new Gson().fromJson(jsonArray.getString(i), Bean.class);
                                                beanList.add(bean);
                                        }
                                    }else {//javabean
                                        Bean bean = new Gson().fromJson(object.get("data").toString(), Bean.class);
                                        beanList.add(bean);
                                    }
                                }
                            handler.post(() -> {
                                state.onSuccess(beanList);
                                // The list is cleared right after onSuccess returns, so a callback
                                // that keeps the reference instead of copying its items later
                                // finds it empty.
                                beanList.clear();
                            });
                        }
                        else {
                            handler.post(() ->{
                                try {
                                    // A missing msg field throws here and is reported as onError
                                    // instead.
                                    state.onAbnormal(object.get("code").toString(), object.get("msg").toString());
                                    Log.e(TAG, "onAbnormal: "+object.get("code").toString()+object.get("msg").toString());
                                } catch (JSONException exception) {
                                    exception.printStackTrace();
                                    state.onError();
                                }
                            });
                        }
                    } catch (Exception e){
                        // Unparsable JSON, a missing code field or a failure reading the body all
                        // end here and reach onError on the handler's thread.
                        Log.e(TAG, "onResponse: "+e.getMessage());
                        e.fillInStackTrace();
                        handler.post(() -> state.onError());
                    }
                }
            });
        }

    public interface State{
        //返回  后台data里的数据
        void onSuccess(ArrayList<Bean> data);
        //200以外的 状态码
        void onAbnormal(String code ,String msg);
        //请求失败
        void onError();
    }
}
