/*
 * Maps an IOTDeviceInfo to one concrete EcoAllRobot implementation, picking the class from the
 * device's iotDeviceType when it is set and otherwise from its appLogicId string. Every branch
 * builds the robot the same way, passing the client returned by IOTClient.getInstance(context),
 * the device info itself and the context, so only the chosen class varies. Many ids and constants
 * share one class; for example DN_2, DN_3 and DN_58 all yield DN3. When the info is null or
 * nothing matches, the method returns null, so callers must check the result.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

/**
 * Has no fields, so the static method below keeps no state between calls.
 */
public class EcoRobotFactory {

    /**
     * Every branch uses new, so each call builds a distinct robot object, even for the same device
     * info.
     */
    public static EcoAllRobot createEcoRobot(IOTDeviceInfo iotDeviceInfo, Context context) {
        // Stays null unless a branch below assigns it, which is how unmatched devices end up
        // returning null at the end.
        EcoAllRobot robot = null;
        if (iotDeviceInfo == null) {
            // A null device info returns here before any client is fetched.
            return null;
        }

        // 无设备类型时按appLogicId选择机器人
        if (iotDeviceInfo.iotDeviceType == null) {
            // The literal is always the receiver of equals, so a null appLogicId matches no branch
            // and leaves robot null instead of throwing.
            if ("DN_5".equals(iotDeviceInfo.appLogicId)) {
                robot = new DN3(IOTClient.getInstance(context), iotDeviceInfo, context);
            } else if ("DN_3".equals(iotDeviceInfo.appLogicId)) {
                robot = new DN3(IOTClient.getInstance(context), iotDeviceInfo, context);
            }
            else if ("DS_43".equals(iotDeviceInfo.appLogicId)) {
                robot = new DS3(IOTClient.getInstance(context), iotDeviceInfo, context);
            }else if ("DS_3".equals(iotDeviceInfo.appLogicId)) {
                robot = new DS3(IOTClient.getInstance(context), iotDeviceInfo, context);
            } else if ("DH_56".equals(iotDeviceInfo.appLogicId)) {
                robot = new DS3(IOTClient.getInstance(context), iotDeviceInfo, context);
            }else if ("DK_3".equals(iotDeviceInfo.appLogicId)) {
                robot = new Slim4(IOTClient.getInstance(context), iotDeviceInfo, context);
            }else if ("DK_39".equals(iotDeviceInfo.appLogicId)) {
                robot = new Slim4(IOTClient.getInstance(context), iotDeviceInfo, context);
            } else if ("DO_3".equals(iotDeviceInfo.appLogicId)) {
                robot = new D600(IOTClient.getInstance(context), iotDeviceInfo, context);
            } else if ("D_600".equals(iotDeviceInfo.appLogicId) || "D_661".equals(iotDeviceInfo.appLogicId)) {
                robot = new D600(IOTClient.getInstance(context), iotDeviceInfo, context);
            } else if ("D_700".equals(iotDeviceInfo.appLogicId)) {
                // D_700 is mapped to DS3, not to D600 like D_600 and D_500.
                robot = new DS3(IOTClient.getInstance(context), iotDeviceInfo, context);
            } else if ("D_900".equals(iotDeviceInfo.appLogicId)) {
                // D_900 and DE_5G both yield DE5G.
                robot = new DE5G(IOTClient.getInstance(context), iotDeviceInfo, context);
            }else if ("D_OZMO_900".equals(iotDeviceInfo.appLogicId)) {
                // D_OZMO_900 shares DN3 with the DN_ ids rather than DE5G with D_900.
                robot = new DN3(IOTClient.getInstance(context), iotDeviceInfo, context);
            }else if ("D_OZMO_SLIM10".equals(iotDeviceInfo.appLogicId)) {
                // On this string path only D_OZMO_SLIM10 reaches Slim4_intl, while DK_3 and DK_39
                // get Slim4.
                robot = new Slim4_intl(IOTClient.getInstance(context), iotDeviceInfo, context);
            }else if ("DR_930G".equals(iotDeviceInfo.appLogicId)) {
                // DR_930G and DR_930 both give DR930, matching the two DR930 constants in the
                // switch below.
                robot = new DR930(IOTClient.getInstance(context), iotDeviceInfo, context);
            }else if ("DR_930".equals(iotDeviceInfo.appLogicId)) {
                robot = new DR930(IOTClient.getInstance(context), iotDeviceInfo, context);
            }else if ("DE_5G".equals(iotDeviceInfo.appLogicId)) {
                robot = new DE5G(IOTClient.getInstance(context), iotDeviceInfo, context);
            }else if ("DN_2".equals(iotDeviceInfo.appLogicId)) {
                robot = new DN3(IOTClient.getInstance(context), iotDeviceInfo, context);
            }else if ("DN_2G".equals(iotDeviceInfo.appLogicId)) {
                robot = new DN3(IOTClient.getInstance(context), iotDeviceInfo, context);
            }else if ("D_500".equals(iotDeviceInfo.appLogicId)) {
                robot = new D600(IOTClient.getInstance(context), iotDeviceInfo, context);
            }else if ("DN_58".equals(iotDeviceInfo.appLogicId)) {
                // Last string branch; any other appLogicId falls through with robot still null.
                robot = new DN3(IOTClient.getInstance(context), iotDeviceInfo, context);
            }
        } else {
            // Reached only when iotDeviceType is non-null, which matters because switching on a
            // null enum reference throws NullPointerException.
            switch (iotDeviceInfo.iotDeviceType) {
                case ECO_DEVICE_IOTTestDevice:
                    robot = new IOTTestDevice(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DR920:
                    robot = new DR920(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DG720:
                    robot = new DG720(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DD37:
                    robot = new DG720(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_SLIM:
                    robot = new Slim(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DR930:
                // Cases stacked without a body fall through to the next assignment, so
                // ECO_DEVICE_DR930 and ECO_DEVICE_DR930_China both build DR930.
                case ECO_DEVICE_DR930_China://DR930
                    robot = new DR930(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DM80i:
                    robot = new DM81(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DE33:
                    robot = new DE33(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DN622:
                    robot = new DN622(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DG622:
                case ECO_DEVICE_CEN540_RC:
                case ECO_DEVICE_CEN540_LG:
                // Four constants reach DG622 here, and ECO_DEVICE_DH36 gets the same class from
                // its own case further down.
                case ECO_DEVICE_DG500:
                    robot = new DG622(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DH43:
                    robot = new DH43(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_Mini2:
                    robot = new Mini2(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DR95_International:
                    robot = new DR95a(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DH36:
                    // Same DG622 result as the grouped cases above, written as a separate case.
                    robot = new DG622(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DD30:
                    robot = new DD30(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_CHAOBAO3:
                case ECO_DEVICE_D36S:
                case ECO_DEVICE_DB30:
                    // ChaoBao3 serves CHAOBAO3, D36S and DB30 here and DB53 in a later case.
                    robot = new ChaoBao3(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DM81_Pro:
                    robot = new DM81_Pro(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DH45:
                case ECO_DEVICE_DG810:
                case ECO_DEVICE_CEN588:
                    robot = new DH45(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_AA30:
                    robot = new AA30(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DD56:
                    // DG720 is built for ECO_DEVICE_DG720, DD37, DD56, DD36 and DD35E, each listed
                    // in its own case.
                    robot = new DG720(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DD53:
                    robot = new DD53(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DN720:
                    robot = new DN720(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DG726:
                    robot = new DG726(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DB53:
                    robot = new ChaoBao3(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DF35:
                case ECO_DEVICE_DF43:
                case ECO_DEVICE_DF45:
                    robot = new DF35(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_CEN558:
                case ECO_DEVICE_CEN556:
                    // A second group that also yields DF35, bringing the constants mapped to it to
                    // five.
                    robot = new DF35(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DD36:
                    robot = new DG720(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DD35E:
                    robot = new DG720(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DE5G:
                case ECO_DEVICE_DG36_JB:
                case ECO_DEVICE_DG3G_JB:
                case ECO_DEVICE_DE53:
                case ECO_DEVICE_DT88:
                case ECO_DEVICE_DC68:
                case ECO_DEVICE_DM65:
                    // Seven constants fall through to DE5G, and ECO_DEVICE_DE5G_International gets
                    // the same class from the next case.
                    robot = new DE5G(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DE5G_International:
                    robot = new DE5G(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DEEBOT_OZMO_600:
                    // DEEBOT_OZMO_600 yields DN720, the same class as ECO_DEVICE_DN720.
                    robot = new DN720(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DT87G:
                    robot = new DT87G(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DN79S:
                case ECO_DEVICE_DN79T:
                    robot = new DN79S(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_OZMO601:
                    // OZMO601 yields DG726, the same class as ECO_DEVICE_DG726.
                    robot = new DG726(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DS43:
                case ECO_DEVICE_DH56:
                case ECO_DEVICE_DS35:
                case ECO_DEVICE_DS36:
                case ECO_DEVICE_DS37:
                case ECO_DEVICE_D705:
                case ECO_DEVICE_D710:
                case ECO_DEVICE_D715:
                    // Eight constants map to DS3, in line with the DS_43, DS_3, DH_56 and D_700
                    // ids on the string path.
                    robot = new DS3(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_SLIM4:
                case ECO_DEVICE_DK39:
                    robot = new Slim4(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_DN3:
                case ECO_DEVICE_DN2:
                case ECO_DEVICE_DN2_Intl:
                case ECO_DEVICE_DN30:
                case ECO_DEVICE_DN39:
                case ECO_DEVICE_DN55:
                case ECO_DEVICE_DN55_Intl:
                case ECO_DEVICE_DN58:
                    // Eight DN constants map to DN3, in line with the DN_ and D_OZMO_900 ids on
                    // the string path.
                    robot = new DN3(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_SLIM4_Intl:
                case ECO_DEVICE_SLIM11:
                    robot = new Slim4_intl(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_D600:
                case ECO_DEVICE_D661:
                case ECO_DEVICE_DO3:
                case ECO_DEVICE_D500:
                case ECO_DEVICE_D501:
                case ECO_DEVICE_D502:
                case ECO_DEVICE_D505:
                    // Seven constants map to D600, covering the same models as the D_600, D_661,
                    // DO_3 and D_500 ids above.
                    robot = new D600(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
                case ECO_DEVICE_A680:
                case ECO_DEVICE_A660:
                case ECO_DEVICE_A670:
                    // The string path has no id leading to A680, so a device identified only by
                    // appLogicId never gets this class.
                    robot = new A680(IOTClient.getInstance(context), iotDeviceInfo, context);
                    break;
            }
        }
        // Null here means no string branch matched or the type constant is not listed in any case.
        return robot;
    }
}
