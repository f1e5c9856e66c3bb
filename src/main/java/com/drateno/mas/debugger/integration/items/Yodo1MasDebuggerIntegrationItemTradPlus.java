/*
 * Debugger integration entry for TradPlus. It reflects on TradPlusSdk to report presence,
 * initialization and version, and it names only the drateno adapter. When the class is missing,
 * the status is Null and no version is set. Otherwise the status comes from the static
 * getIsInit(), where only a true result counts as Initialized and any failure counts as
 * Uninitialized. The version comes from getSdkVersion(), with the drateno TradPlus adapter's
 * BuildConfig as a fallback. The Parcel constructor and CREATOR restore saved items through the
 * superclass.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemTradPlus extends Yodo1MasDebuggerIntegrationItem {
    public Yodo1MasDebuggerIntegrationItemTradPlus(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTradPlus> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemTradPlus>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemTradPlus createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemTradPlus(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemTradPlus[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemTradPlus[size];
        }
    };

    public Yodo1MasDebuggerIntegrationItemTradPlus(Context context) {
        super(context);
        //TradPlus 是否初始化
        Class<?> tradPlusClass = null;
        try {
            tradPlusClass = Class.forName("com.tradplus.ads.open.TradPlusSdk");
        } catch (Exception e) {
            // A failed lookup is only logged. The null class then leads to the Null status, and
            // the version is left unset.
            Yodo1MasLog.d(TAG, "Get TradPlus clazz error: " + e.getMessage());
        }
        if (tradPlusClass != null) {
            // 反射调用getIsInit方法
            try {
                Method method = tradPlusClass.getMethod("getIsInit");
                // Boolean.TRUE.equals treats a null result the same as false.
                Boolean result = (Boolean) method.invoke(null);
                if (Boolean.TRUE.equals(result)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                sdkStatus = SdkStatus.Uninitialized;
            }

            // 反射调用 getSdkVersion 方法
            try {
                Method method = tradPlusClass.getMethod("getSdkVersion");
                // A cast failure or any reflection failure here drops to the catch block, so the
                // version falls back to the adapter's BuildConfig instead of staying empty.
                sdkVersion = (String) method.invoke(null);
            } catch (Exception e) {
                sdkVersion = Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.tradplus.BuildConfig");
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "TradPlus";
    }

    @Override
    public String adapterNameOfApplovin() {
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return null;
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.tradplus.Yodo1MasTradPlusAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return null;
    }
}
