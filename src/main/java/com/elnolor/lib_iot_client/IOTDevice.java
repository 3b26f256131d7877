/*
 * Wraps an IOTDeviceInfo and forwards each operation to a vendor-specific IIOTDevice chosen once
 * in the constructor: IOTMqDevice for ng, IOTAliDevice for living. JSON and BYTE payloads go to
 * the delegate as strings with a type tag. XML payloads are first parsed into a DOM Element.
 * Replies are turned back into IOTPayload values for the caller's listener. When the vendor
 * matches neither case the delegate stays null, and each method then returns early or reports
 * comErr.
 */
package com.elnolor.lib_iot_client;

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;

import java.io.UnsupportedEncodingException;

import org.w3c.dom.Element;

public class IOTDevice {
    private IOTDeviceInfo deviceInfo;
    /**
     * Null when the vendor matched no constructor case; each public method checks it before use.
     */
    private IIOTDevice iiotDevice;

    public IOTDevice(IOTClient iClient, IOTDeviceInfo deviceInfo, Context context) {
        this.deviceInfo = deviceInfo;
        switch (deviceInfo.vendor) {
            case ng:
                iiotDevice=new IOTMqDevice(iClient,deviceInfo,context);
                break;
            case living:
                iiotDevice=new IOTAliDevice(iClient,deviceInfo,context);
                break;
        }

    }

    public IOTDeviceInfo GetIOTDeviceInfo(){
        return deviceInfo;
    }

    public void RegisterReportListener(String[] reportName, final IOTReportListener reportListener) {
        if(iiotDevice==null)
            return;
        // One delegate listener is registered per report name; incoming messages are rewrapped as
        // IOTPayload with the message's own type, and delegate errors are dropped.
        for (final String name : reportName) {
            iiotDevice.RegisterMessageListener(name,0,new IOTMessageListener<String>() {
                @Override
                public void onReceiveMessage(IOTMessage<String> msg) {
                    IOTPayload<String> payload = new IOTPayload<>(msg.messageType,msg.payload);

                    reportListener.onReceivePayload(msg.name, payload);
                }

                @Override
                public void onErr(int errno, String error) {

                }
            });

        }
    }

    public void UnRegisterReportListener(String[] reportName) {
        if(iiotDevice==null)
            return;
        for (final String name : reportName) {
            // Removal is by name only, so it undoes every registration made under that name.
            iiotDevice.UnRegisterReportListener(name);
        }
    }


    /**
     * Without a responseListener nothing is sent, since there would be nowhere to deliver the
     * reply or error. A payload without a type is answered with comErr.
     */
    public void SendRequest(String name, IOTPayload<String> payload, long timeout, final IOTResponseListener<IOTPayload<String>> responseListener){
        if(responseListener==null)
            return;

        if(iiotDevice==null){
            responseListener.onErr(ErrCode.comErr,"not supported vendor");
            return;
        }
        if(payload==null || payload.getPayloadType()==null){
            responseListener.onErr(ErrCode.comErr,"no payload type");
            return;
        }
        String data=payload.getPayload();
        switch (payload.getPayloadType()){
            case JSON:
            case BYTE:
                // JSON is tagged "j" and BYTE "b". Example: a BYTE request whose reply is raw
                // bytes reaches the caller as an IOTPayload typed JSON holding those bytes decoded
                // as UTF-8.
                iiotDevice.SendRequest(name, data,IOTPayloadType.JSON==payload.getPayloadType()?"j":"b", timeout, 0, new IOTMessageListener<byte[]>() {
                    @Override
                    public void onReceiveMessage(IOTMessage<byte[]> msg) {
                        try {
                            IOTPayload<String> _payload = new IOTPayload<>(IOTPayloadType.JSON, new String(msg.payload,"utf-8"));
                            responseListener.onResponse(_payload);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // Decoding failures are passed on to the caller as comErr with the
                            // exception message.
                            responseListener.onErr(ErrCode.comErr, e.getMessage());
                        }
                    }

                    @Override
                    public void onErr(int errno, String error) {
                        responseListener.onErr(errno, error);
                    }
                });
                break;
            case XML:
                // The request name travels in the element's td attribute rather than as a separate
                // argument, unlike the JSON and BYTE path.
                Element ctl= DomUtils.getInstance().xml2Element(data);
                ctl.setAttribute("td",name);
                iiotDevice.SendCtlWithCb(ctl,"","",timeout, 0, new SendCtlListener() {
                    @Override
                    public void onReceiveCtl(Element msg) {
                        // The reply element is serialized back to a string and labelled XML.
                        responseListener.onResponse(new IOTPayload<String>(IOTPayloadType.XML, DomUtils.getInstance().element2Str(msg)));
                    }

                    @Override
                    public void onErr(int errno, String error) {
                        responseListener.onErr(errno, error);
                    }
                });
                break;
        }

    }

    /**
     * Fire-and-forget: no reply or error reaches the caller, and a payload without a type sends
     * nothing. The XML path sends the element as parsed, without the "td" attribute that
     * SendRequest adds.
     */
    public void SendMessage(String name,IOTPayload<String> payload){
        if(iiotDevice==null)
            return;
        if(payload==null || payload.getPayloadType()==null)
            return;
        String data=payload.getPayload();
        switch (payload.getPayloadType()){
            case JSON:
            case BYTE:
            // The payload type is passed through as the enum, whereas SendRequest converts it to
            // the "j" or "b" tag.
            iiotDevice.SendMessage(name,data,payload.getPayloadType());
                break;
            case XML:
                Element ctl= DomUtils.getInstance().xml2Element(data);
                iiotDevice.SendCtl(ctl);
                break;
        }
    }

    /**
     * Reports comErr when no delegate exists; otherwise the delegate alone decides the result,
     * including for vendors other than living.
     */
    public void GetAliPanelDevice(EcoRobotResponseListener<PanelDevice> responseListener){
        if(iiotDevice==null){
            responseListener.onErr(ErrCode.comErr,"not supported vendor");
            return;
        }

        iiotDevice.getAliPanelDevice(responseListener);
    }

    /**
     * Does nothing when no delegate was created; otherwise the delegate releases its own
     * resources.
     */
    public void Destroy(){
        if(iiotDevice!=null)
            iiotDevice.Destroy();
    }
}
