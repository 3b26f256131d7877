package com.elnolor.lib_iot_client.smartconfigv5;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.aliyun.alink.business.devicecenter.api.discovery.IOnDeviceTokenGetListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.elnolor.lib_iot_client.AliSdkApiHelper;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.NetRequest;
import com.elnolor.lib_iot_client.SmartConfigListener;
import com.elnolor.lib_iot_client.SmartConfigerCtx;
import com.elnolor.lib_iot_client.WifiConfigStep;
import com.elnolor.lib_iot_client.WifiConfigType;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.smartconfigv5.jni.SmartConfigUtil;
import com.elnolor.lib_iot_client.util.EcoCRC8;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.MD5Util;
import com.elnolor.lib_iot_client.util.SLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class SmartConfigerManagerV5 extends SmartConfigUtil implements SmartConfigerCtx {
    private static String TAG = SmartConfigerManagerV5.class.getSimpleName();

    String ssid = "";
    String password;
    int ssidLen, pswLen;
    SmartConfigListener smartConfigListener;
    String id, deviceType;
    /**
     * Message codes: 1 reports a successful bind, 2 carries the decoded device JSON after AP
     * success, 4 reports AP failure, and 5 is the timeout after at least one bind attempt. Cases 2
     * and 4 exit the native session first, since the AP phase is over either way.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //WIFI_CONFIG_OK
                    if (smartConfigListener != null) {
                        // sn and pk hold the values the latest timer tick read from the device
                        // JSON.
                        smartConfigListener.onWIFI_CONFIG_OK(WifiConfigType.FY_AP, sn, pk);
                    }
                    break;
                case 2: {
                    SLog.i(TAG, "------------ScpaJavaExit");
                    ScpaJavaExit();
                    if (smartConfigListener != null) {
                        smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.APM_DEVICE_CONFIG_OK);
                        try {
                            // msg.obj is the Base64-decoded string from ScpaJavaOnResult.
                            // Malformed JSON is reported as jsonDataErr and discovery never
                            // starts.
                            discoveryRobot(new JSONObject((String) msg.obj));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.jsonDataErr, e.getMessage(), null, null, sn, null);
                        }
                    }
                }
                break;
                case 4: {
                    SLog.i(TAG, "------------ScpaJavaExit");
                    ScpaJavaExit();
                    if (smartConfigListener != null) {
                        smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNet_Connect_Ap_FAIL, "ap config failed", null, null, sn, null);
                    }
                }
                break;
                // Sent only from onFinish when isDiscovery is true, meaning a bind was attempted
                // but none returned 200 before the timer ran out.
                case 5: //WIFI_CONFIG_TIME_OUT
                    if (smartConfigListener != null) {
                        smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNetTimeout, "bind device fail", WifiConfigType.FY_AP, null, sn, null);
                    }
                    break;
            }
        }
    };
    /**
     * Per-session value shared by the AP payload and the AliGetSCSync request, so the server
     * lookup matches what the device received.
     */
    private String sck2 = "";
    Context context;

    public SmartConfigerManagerV5(Context context) {
        this.context = context;
    }

    @Override
    public void PreSmartConfig(String robotName, String smartConfigServer, String smartConfigPort, EcoRobotResponseListener<String> ecoRobotResponseListener) {
        if (ecoRobotResponseListener != null) {
            ecoRobotResponseListener.onResult("");
        }
    }

    @Override
    public void startSmartConfig(String id, String ssid, String password, String deviceType) {

        // A null SSID becomes empty so the byte length below can be taken.
        if (ssid == null) {
            this.ssid = "";
        } else {
            this.ssid = ssid;
        }
        this.id = id;
        this.password = password;
        this.deviceType = deviceType;
        // Lengths count bytes in the platform charset, not characters, so a multibyte character
        // adds more than one.
        ssidLen = this.ssid.getBytes().length;
        if (!TextUtils.isEmpty(password)) {
            pswLen = password.getBytes().length;
        } else {
            pswLen = 0;
        }
        ScpaJavaInit("192.168.0.1", 9876);
        // The 16 random bytes become 32 hex characters, so sck2 differs on every call even with
        // the same credentials.
        sck2 = MD5Util.md5(ssid + password + randomHex(16));
        startApConfig();
    }

    private static String randomHex(int byteCount) {
        // Each byte is masked to 0..255 and printed as two lowercase hex digits, so -1 becomes
        // "ff" and the result is 2 * byteCount characters long.
        byte[] bytes = new byte[byteCount];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(byteCount * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Override
    public void stopSmartConfig() {
        SLog.i(TAG, "------------ScpaJavaExit");
        ScpaJavaExit();
        // Clearing the listener makes later timer ticks cancel the timer, makes bindDevice return
        // early, and makes queued handler messages report nothing.
        smartConfigListener = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void registSmartConfigListener(SmartConfigListener smartConfigListener) {
        this.smartConfigListener = smartConfigListener;
    }

    @Override
    public void ScpaJavaOnResult(int flag, int err, String msg) {
        // Only flag 2 is handled. err 1 becomes message 4, err 2 has its Base64 payload decoded
        // and forwarded as message 2, and err 3 and other codes are only logged.
        if (flag == 2) {
            if (err == 1) {
                SLog.i(TAG, "this should not happen,please set durationSeconds longer\n");
                handler.sendEmptyMessage(4);
            } else if (err == 2) {
                String str = new String(Base64.decode(msg, Base64.DEFAULT));
                SLog.i(TAG, "ap config is success\n" + str);
                Message message = Message.obtain();
                message.obj = str;
                message.what = 2;
                handler.sendMessage(message);
            } else if (err == 3) {
                SLog.i(TAG, "ap config is canceled\n");
            } else {
                SLog.i(TAG, "ap internal error,please call MltTryExit() first,then call MltInit() to restart\n");
            }
        }
    }

    String pk = "";
    String dn = "";
    String sn = "";

    /**
     * Incremented on each local token, so the >= 1 check passes from the first token on and every
     * local token leads to a bind attempt.
     */
    int discoveryCount = 0;

    private void discoveryRobot(final JSONObject msg) {
        // Cancels any earlier round so only one timer drives discovery, and resets the count and
        // the bind flag.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Cancelling the earlier timer means only one timer drives discovery; the count and bind
        // flag then start fresh.
        discoveryCount = 0;
        isDiscovery = false;
        // A 90000 ms span at 3000 ms intervals gives about 30 ticks, and the first tick comes
        // right after start.
        countDownTimer = new CountDownTimer(90000, 3000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (smartConfigListener == null) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    return;
                }
                // These fields are read again on each tick and are shared with the handler and the
                // bind callbacks.
                sn = msg.optString("SN");
                pk = msg.optString("PRODUCT_KEY");
                dn = msg.optString("DEVICE_NAME");

                // Each tick starts a new token request with a 30-second timeout, so requests from
                // several ticks can be in flight at once.
                LocalDeviceMgr.getInstance().getDeviceToken(context, pk, dn, 30 * 1000, new IOnDeviceTokenGetListener() {
                    @Override
                    public void onSuccess(String token) {
                        SLog.d("AliLogin", "get token");
                        discoveryCount++;
                        if (discoveryCount >= 1) {
                            bindDevice(pk, dn, token);
                        }
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        SLog.d("AliLogin", "get token fail:" + errorInfo);
                    }
                });
                // The server lookup runs alongside the local token request on every tick, and
                // either one can reach bindDevice.
                AliGetSCSync(pk, dn);

            }

            @Override
            public void onFinish() {
                // isDiscovery is true only if bindDevice got past all of its checks at least once
                // in this round.
                if (isDiscovery) {
                    handler.sendEmptyMessage(5);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (smartConfigListener != null) {
                                smartConfigListener.onWIFI_CONFIG_FAIL(ErrCode.SmartConfigNet_APM_ROUTER_CONNECT_FAIL, "can not get device token", WifiConfigType.FY_AP, null, sn, null);
                            }
                        }
                    });
                }
            }
        };
        countDownTimer.start();
    }

    private void AliGetSCSync(final String pk, final String dn) {
        // The request body names the AliGetSCSync operation and carries the session's sck2.
        String param = "{'td':'AliGetSCSync','data':{'sck2':" + sck2 + "}}";
        NetRequest netRequest = new NetRequest();
        netRequest.setParam(param);
        netRequest.needAuth = false;
        // The request is sent without auth and identifies the user through the ituid query
        // parameter.
        netRequest.setPath("/api/alibridge/ali.do?ituid=" + ParamKey.getParam(context, ParamKey.itUserId));
        netRequest.setTimeout(10 * 1000);
        IOTClient.getInstance(context).SendNetRequest(netRequest, new IOTCommonListener<String>() {

            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.optInt("code", -1);
                        // A bind happens only for code 0 with a non-empty data.SCData.bindtoken.
                        // Any other reply is ignored and the next tick asks again.
                        if (code == 0 && !jsonObject.isNull("data")) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            if (!dataObj.isNull("SCData")) {
                                JSONObject scDataObj = dataObj.optJSONObject("SCData");
                                String bindtoken = scDataObj.optString("bindtoken", "");
                                if (!TextUtils.isEmpty(bindtoken)) {
                                    bindDevice(pk, dn, bindtoken);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFail(int i, String s) {
            }
        });
    }

    private void startApConfig() {
        // With no listener, no AP send happens and the session stays idle.
        if (smartConfigListener != null) {
            smartConfigListener.onWIFI_CONFIGING(WifiConfigStep.APM_PLEASE_CONNECT_TO_DEVICE_AP);
            JSONObject json = new JSONObject();
            try {
                json.put("sck2", sck2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON {"sck2": ...} is framed by EcoCRC8.getConfigBuffer and then Base64-encoded
            // for the native send.
            String configBuff = Base64.encodeToString(EcoCRC8.getConfigBuffer(json.toString()), Base64.DEFAULT);
            SLog.i(TAG, "-----------------ScpaJavaSartAPSend");
            ScpaJavaSartAPSend(ssid, password, ssidLen, pswLen, 86400, configBuff);
        }
    }

    /**
     * Reset at the start of each discovery round and set by bindDevice; onFinish reads it to
     * choose the failure it reports.
     */
    boolean isDiscovery = false;

    CountDownTimer countDownTimer = null;

    /**
     * This can run once per token source on each tick until a bind succeeds. Empty arguments or a
     * cleared listener end it with no callback.
     */
    private void bindDevice(String pk, String dn, String token) {

        if (TextUtils.isEmpty(pk)) {
            return;
        }
        if (TextUtils.isEmpty(dn)) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (smartConfigListener == null) {
            return;
        }
        // Set before the request returns, so onFinish counts an attempt that is still pending or
        // has failed.
        isDiscovery = true;
        AliSdkApiHelper.getInstance().bindDeviceToUser(pk, dn, token, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, final IoTResponse ioTResponse) {

                // A 200 response stops the timer. A 2064 response is reported to the listener as
                // 401. A 401 response only triggers a re-login with no callback, so a later tick
                // retries.
                if (ioTResponse.getCode() == 200) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // Success goes through the handler so the listener is called from the
                    // handler's thread, like the other outcomes.
                    handler.sendEmptyMessage(1);
                } else {
                    if (ioTResponse.getCode() == 2064) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (smartConfigListener != null) {
                                    smartConfigListener.onWIFI_CONFIG_FAIL(401, ioTResponse.getMessage(), null, null, sn, null);
                                }
                            }
                        });
                    } else if (401 == ioTResponse.getCode()) {
                        AliSdkApiHelper.getInstance().reLogin();
                    }
                }
            }
        });
    }

    /**
     * No action on native exit. Cleanup is done by stopSmartConfig and by the handler cases that
     * call ScpaJavaExit.
     */
    @Override
    public void ScpaJavaOnExit() {

    }
}
