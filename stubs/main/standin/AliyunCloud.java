// Stand-in for the Aliyun IoT cloud, a host that is not rebuilt here: the SDK stand-in's API
// client hands it each request. "/account/relogin" signs the user in; "/awss/token/user/bind"
// binds a device for a signed-in user (401 otherwise) when the token is the one its robot issued.
package standin;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.util.Map;

public class AliyunCloud {
    private static boolean signedIn;

    public static synchronized IoTResponse answer(IoTRequest request) {
        Map<String, String> params = request.getParams();
        switch (request.getPath()) {
            case "/account/relogin":
                signedIn = true;
                return new IoTResponse(200, "signed in");
            case "/awss/token/user/bind":
                String device = params.get("productKey") + "/" + params.get("deviceName");
                if (!signedIn) {
                    return new IoTResponse(401, "not signed in");
                }
                String token = LivingRobot.tokenOf(params.get("productKey"), params.get("deviceName"));
                if (token == null || !token.equals(params.get("token"))) {
                    return new IoTResponse(403, "wrong token for " + device);
                }
                return new IoTResponse(200, "bound " + device);
            default:
                return new IoTResponse(404, "no such path " + request.getPath());
        }
    }
}
