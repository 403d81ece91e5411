package com.dallavan.wallet.base.wsmanager.service;

import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Subclasses receive the "payload" member of the JSON in the "data" extra, split by whether it is
 * an object or an array.
 */
public abstract class BasePushIntentService extends JobIntentService {

    protected Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        gson = new Gson();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null) {
            return;
        }
        String data = intent.getStringExtra("data");
        if (TextUtils.isEmpty(data)) {
            return;
        }

        JsonObject json = gson.fromJson(data, JsonObject.class);
        if (null == json)
            return;
        if (!json.has("payload"))
            return;

        boolean isObject = json.get("payload").isJsonObject();
        JsonElement payload = json.get("payload");
        if (isObject) {
            handlePayloadObject(payload.getAsJsonObject());
        } else if (payload.isJsonArray()) {
            // Array payloads land here; a primitive or JSON null payload is ignored.
            handlePayloadArray(payload.getAsJsonArray());
        }
    }

    protected abstract void handlePayloadObject(JsonObject object);

    protected abstract void handlePayloadArray(JsonArray array);
}
