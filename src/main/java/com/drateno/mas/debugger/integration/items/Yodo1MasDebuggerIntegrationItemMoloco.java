/*
 * Debugger integration entry for Moloco. It reports whether the SDK is present and initialized,
 * gives its version, and names the adapter classes used for each mediation. The status is found by
 * reflection, so this code runs whether or not Moloco is on the classpath. A missing class gives
 * Null, while an isInitialized() call that fails or does not return true gives Uninitialized. The
 * Parcel constructor and CREATOR rebuild the item through the superclass.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.Yodo1MasLog;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemMoloco extends Yodo1MasDebuggerIntegrationItem {
    public Yodo1MasDebuggerIntegrationItemMoloco(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMoloco> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemMoloco>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemMoloco createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemMoloco(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemMoloco[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemMoloco[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemMoloco(Context context) {
        super(context);
        //Moloco 是否初始化
        Class<?> molocoClass = null;
        try {
            // Any lookup failure is logged and leaves the class null, which selects the Null
            // status below.
            molocoClass = Class.forName("com.moloco.sdk.publisher.Moloco");
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "Get Moloco clazz error: " + e.getMessage());
        }
        if (molocoClass != null) {
            // 反射调用isInitialized方法
            try {
                Method method = molocoClass.getMethod("isInitialized");
                // The static method is invoked with a null receiver. A null or non-Boolean result,
                // or any reflection error, ends as Uninitialized.
                Boolean result = (Boolean) method.invoke(null);
                if (Boolean.TRUE.equals(result)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                sdkStatus = SdkStatus.Uninitialized;
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }

        //Moloco 版本信息
        sdkVersion = getSDKVersion("com.moloco.sdk.BuildConfig", "SDK_VERSION_NAME");
    }

    @Override
    public String getNetworkName() {
        return "Moloco";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.MolocoMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.moloco.Yodo1MasMolocoAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }
}
