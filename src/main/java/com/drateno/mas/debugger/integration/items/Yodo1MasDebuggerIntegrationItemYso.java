/*
 * Debugger integration entry for YSO Network. It reports, by reflection on YsoNetwork, whether the
 * SDK is on the classpath and initialized and which version it declares, and it names the AppLovin
 * and drateno adapter classes. When the class is absent, the status becomes Null and the version
 * is not touched. When it is present, the static isInitialize() decides between Initialized and
 * Uninitialized, and any reflection error also means Uninitialized. The version is read from a
 * public static SDK_VERSION field.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.Yodo1MasLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemYso extends Yodo1MasDebuggerIntegrationItem {
    public Yodo1MasDebuggerIntegrationItemYso(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYso> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYso>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemYso createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemYso(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemYso[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemYso[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemYso(Context context) {
        super(context);
        //YsoNetwork 是否初始化
        Class<?> ysoClass = null;
        try {
            ysoClass = Class.forName("com.ysocorp.ysonetwork.YsoNetwork");
        } catch (Exception e) {
            // A failed lookup is only logged, and the null class then selects the Null status.
            Yodo1MasLog.d(TAG, "Get YSO Network clazz error: " + e.getMessage());
        }
        if (ysoClass != null) {
            // 反射调用 isInitialize 方法
            try {
                Method method = ysoClass.getMethod("isInitialize");
                // Only an actual true result marks the SDK as initialized. A null or false result
                // gives Uninitialized, and so does a thrown error.
                Boolean result = (Boolean) method.invoke(null);
                if (Boolean.TRUE.equals(result)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                sdkStatus = SdkStatus.Uninitialized;
            }

            // 获取 SDK_VERSION 字段
            try {
                Field sdkVersionField = ysoClass.getField("SDK_VERSION");
                // For a static field, the argument passed to get is ignored. A non-String value
                // fails the cast and ends in the catch block below.
                sdkVersion = (String) sdkVersionField.get(ysoClass);
            } catch (Exception e) {
                // Like the status check, a failure here is absorbed: the version is left unset.
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "YSO Network";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.YsoNetworkMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.yso.Yodo1MasYsoAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }
}
