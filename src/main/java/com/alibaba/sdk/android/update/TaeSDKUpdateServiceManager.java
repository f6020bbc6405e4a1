/*
 * Singleton that reports local plugin versions to an update server. initialize posts the instance
 * to the kernel task executor, and run calls update. update builds a JSON form with the app key, a
 * timestamp and a version request, then encrypts it, signs it and posts it. It decrypts the reply
 * and passes it to processUpdateResponse. The volatile initialized flag becomes true only after a
 * decrypted reply has been processed, so a failed attempt can be posted again by a later
 * initialize call.
 */
package com.alibaba.sdk.android.update;

import android.text.TextUtils;

import com.alibaba.sdk.android.ConfigManager;
import com.alibaba.sdk.android.kernel.KernelContext;
import com.alibaba.sdk.android.plugin.PluginInfo;
import com.alibaba.sdk.android.pluginservice.PluginService;
import com.alibaba.sdk.android.security.impl.SecurityHelper;
import com.alibaba.sdk.android.util.HttpHelper;
import com.alibaba.sdk.android.util.JSONUtils;
import com.alibaba.sdk.android.util.TaeSdkLog;
import com.taobao.tae.sdk.log.SdkCoreLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaeSDKUpdateServiceManager implements Runnable {
    
    private static final String TAG = TaeSDKUpdateServiceManager.class.getSimpleName();

    /**
     * Read by initialize and run, which can be on different threads, hence volatile.
     */
    public volatile boolean initialized = false;

    private TaeSDKUpdateServiceManager() {
    }

    /**
     * Holder idiom: the instance is created on first call, and JVM class initialization makes that
     * creation thread-safe.
     */
    public static TaeSDKUpdateServiceManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 添加升级请求
     * 
     * @param formData 包含升级参数的表单
     */
    public void attachUpdateRequest(Map<String, Object> formData) {
        // Overwrites any "q" entry already in the caller's map.
        formData.put("q", createUpdateRequest());
    }
    
    /**
     * 创建升级请求，升级请求包含本地插件的版本信息
     */
    public String createUpdateRequest() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ai", SecurityHelper.getInstance().getAppKey());
        map.put("dt", "Android");
        // get versions of plugin modules
        PluginService pluginService = KernelContext.serviceRegistry.getService(PluginService.class, null);
        Map<String, String> tv = new HashMap<String, String>();
        // Plugins sharing a name collapse to one entry, with the later version winning.
        for (PluginInfo pi : pluginService.getPluginInfos()) {
            tv.put(pi.name, pi.version);
        }
        // Put after the loop, so a plugin named "system" is replaced by the SDK sequence version.
        tv.put("system", ConfigManager.TAE_SDK_SEQUENCE_VERSION);

        map.put("tv", tv);
        KernelContext.serviceRegistry.getServices(UpdateEvent.class, null);

        return JSONUtils.toJson(map);
    }

    /**
     * A task posted here still returns early in run if an earlier task has already succeeded,
     * because run checks the flag again.
     */
    public synchronized void initialize() {
        if (!initialized) {
            KernelContext.taskExecutor.postTask(this);
        }
    }

    /**
     * 处理升级响应
     */
    public void processUpdateResponse(JSONObject jsonObj) {
        // A reply without "qr" is a normal case and is only logged at info level.
        if (!jsonObj.has("qr")) {
            TaeSdkLog.i(TAG, "No update response");
            return;
        }

        JSONObject qr = null;
        try {
            // qr arrives as a JSON string nested inside the outer object, so it is parsed a second
            // time.
            String qrStr = jsonObj.optString("qr");
            qr = new JSONObject(qrStr);
        } catch (Throwable t) {
            TaeSdkLog.e(TAG, "Fail to parse the update response, the error is " + t.getMessage());
            return;
        }

        // A missing "ok" reads as false and is handled as an error that logs "m".
        boolean ok = qr.optBoolean("ok");
        if (!ok) {
            String message = qr.optString("m");
            TaeSdkLog.e(TAG, "The update response error, the messge is " + message);
            return;
        }

        KernelContext.serviceRegistry.getServices(UpdateEvent.class, null);
    }

    @Override
    public void run() {
        if (initialized) {
            return;
        }
        this.update();
    }

    /**
     * 同步升级信息到升级服务器
     */
    public void update() {
        SecurityHelper security = SecurityHelper.getInstance();
        Map<String, Object> formData = new HashMap<String, Object>();
        formData.put("appKey", security.getAppKey());
        formData.put("clientTimestamp", System.currentTimeMillis());
        formData.put("q", createUpdateRequest());

        String postData = JSONUtils.toJson(formData);
        Map<String, String> params = new HashMap<String, String>();
        // seedKey carries the output of genAsymEncryptedSeedKey and data carries the symmetrically
        // encrypted form, while the signature below is computed over the plaintext form.
        params.put("seedKey", security.genAsymEncryptedSeedKey());
        params.put("data", security.symEncrypt(postData));

        // 为表单附加签名字段
        String signResult = security.sign(postData);
        // A null signature only leaves out the sign field; the request is still sent.
        if (signResult != null) {
            if (TaeSdkLog.isLogEnabled()) {
                SdkCoreLog.d(TAG, "sign: " + signResult);
            }
            params.put("sign", signResult);
        }

        // upload information and get response
        try {
            String jsonResp = HttpHelper.post(params, ConfigManager.UPDATE_URL);

            JSONObject jsonObj = new JSONObject(jsonResp);
            int code = jsonObj.optInt("code", -1);
            // Only code 1 counts as success; a missing code defaults to -1 and is rejected too.
            if (code == -1 || code != 1) {
                TaeSdkLog.e(TAG, "Unable to parse the response [" + jsonObj + "]");
                return;
            }

            String encSecResult = jsonObj.optString("data");
            if (TextUtils.isEmpty(encSecResult)) {
                TaeSdkLog.e(TAG, "Fail to read data from the response [" + jsonObj + "]");
            } else {
                // The decrypted payload must itself be JSON; a parse failure falls to the catch
                // below and leaves initialized false.
                String secResult = SecurityHelper.getInstance().symDecrypt(encSecResult);
                processUpdateResponse(new JSONObject(secResult));
                initialized = true;
            }
        } catch (Throwable t) {
            // Network, decryption and JSON errors inside the request all end here, so a later
            // initialize call can post another attempt.
            TaeSdkLog.e(TAG, "Fail to process update response, the error is " + t.getMessage());
        }
    }

    private static final class Holder {
        private static final TaeSDKUpdateServiceManager INSTANCE = new TaeSDKUpdateServiceManager();
    }

}
