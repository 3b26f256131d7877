/*
 * Describes one country entry by name, code and LB value, and builds its IOTCountryDomain of
 * service endpoints on first request. The endpoints are read from app_config_domain.json through
 * FileUtil. The "Chinese" section is used when the saved enterHostKey parameter equals the China
 * LB value, and the "default" section otherwise. A successful result is cached and returned on
 * later calls.
 */
package com.elnolor.lib_iot_client;

import android.content.Context;
import android.text.TextUtils;

import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IOTCountryLB {
    public String CountryName;
    public String LB;
    public String CountryCode;

    public IOTCountryLB(String countryName,String lb,String countryCode){
        this.CountryName=countryName;
        this.LB=lb;
        this.CountryCode=countryCode;
    }

    /**
     * Cache for getCountryDomain; it stays null while CountryCode is empty or parsing fails, so
     * those calls retry on the next request.
     */
    IOTCountryDomain countryDomain=null;
public IOTCountryDomain getCountryDomain(Context context){
    if(countryDomain!=null)
        return countryDomain;
    // A null or empty country code skips the file read and returns the cached value, which is null
    // here.
    if(!TextUtils.isEmpty(CountryCode)){
        String app_config_domain=FileUtil.inputStreamToString(IOTClient.class,"app_config_domain.json",context);
        try {
                JSONObject obj = new JSONObject(app_config_domain);

                JSONObject domains;
                // The section depends on the stored enterHostKey parameter, not on this object's
                // LB field, and is fixed once the result is cached.
                if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context,ParamKey.enterHostKey))) {
                    domains = obj.getJSONObject("Chinese");
                } else {
                    domains = obj.getJSONObject("default");
                }
                countryDomain = new IOTCountryDomain();
                // optString yields an empty string for a missing key, so an absent endpoint is
                // blank rather than null.
                countryDomain.USERS_HTTPS = domains.optString("users");
                countryDomain.lg_https = domains.optString("lg");
                countryDomain.ne_https = domains.optString("ne");
                countryDomain.download_https = domains.optString("dl");
                countryDomain.iot_https = domains.optString("iot");
                countryDomain.MessageNew=domains.optString("msg");
                countryDomain.msg_mq=domains.optString("msg_mq");
                countryDomain.lb = domains.optString("lb");
                countryDomain.AppServer_https=domains.optString("AppServer");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    return countryDomain;
}
}
