package com.pingan.mini.pgmini.api;

import android.content.Intent;

import com.pingan.mini.pgmini.api.login.LoginModule;
import com.pingan.mini.pgmini.interfaces.ApiCallback;
import com.pingan.mini.pgmini.interfaces.api.ApiContext;
import com.pingan.mini.pgmini.main.MiniPage;
import com.pingan.mini.pgmini.model.Event;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Routes the api calls of a mini-program container to its modules and sends each answer back to
 * the page as {"errMsg": "name:ok"} or {"errMsg": "name:fail ..."} with the result's fields.
 */
public class ApisManager {

    /** The container the apis run in. */
    public interface ApiHost {
        MiniPage getPage();

        String getContainerType();

        String getCurrentUrl();

        boolean isShareEnable();

        void onCallback(String callbackId, String result);
    }

    private final ApiHost host;
    private final Map<String, ApiModule> modules = new HashMap<>();
    private MiniPage page;

    public ApisManager(ApiHost host) {
        this.host = host;
    }

    public void attachPage(MiniPage page) {
        this.page = page;
    }

    public MiniPage getPage() {
        return page;
    }

    public void init() {
        if (host instanceof ApiContext) {
            register(new LoginModule((ApiContext) host));
        }
    }

    private void register(ApiModule module) {
        for (String api : module.apis()) {
            modules.put(api, module);
        }
    }

    public void handle(final Event event, ApiContext apiContext) {
        ApiModule module = modules.get(event.getName());
        ApiCallback callback = new EventCallback(event);
        if (module == null) {
            callback.onFail(-1, "not supported");
            return;
        }
        module.invoke(event.getName(), event.getParams(), callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ApiModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data, null);
        }
    }

    private final class EventCallback implements ApiCallback {

        private final Event event;

        EventCallback(Event event) {
            this.event = event;
        }

        private void send(String status, JSONObject result) {
            JSONObject answer = result != null ? result : new JSONObject();
            try {
                answer.put("errMsg", event.getName() + ":" + status);
            } catch (Exception e) {
                // keep what there is
            }
            host.onCallback(event.getId(), answer.toString());
        }

        @Override
        public void onProgress(int step, String name, JSONObject progress) {
        }

        @Override
        public void onResult(JSONObject result) {
            send("ok", result);
        }

        @Override
        public void onCancel() {
            send("cancel", null);
        }

        @Override
        public void onFail(int code, String error) {
            JSONObject result = new JSONObject();
            try {
                result.put("code", code);
                result.put("msg", error);
            } catch (Exception e) {
                // keep what there is
            }
            send("fail", result);
        }

        @Override
        public void onFail() {
            send("fail", null);
        }

        @Override
        public void onStartActivity(Intent intent, int requestCode) {
            if (host instanceof ApiContext) {
                ((ApiContext) host).getContext().startActivityForResult(intent, requestCode);
            }
        }
    }
}
