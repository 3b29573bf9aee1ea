/*
 * A stand-in, not the real thing: Play services' process-wide measurement client has no public
 * name. AnalyticsConnectorImpl only gets it through r(..) and asks it for its MeasurementSdk
 * (o()), so this holds one MeasurementSdk stand-in per process.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import measurement.MeasurementSdk;

/** The process's one measurement client. */
public final class t2_2 {
    private static t2_2 instance;

    private final MeasurementSdk sdk;

    private t2_2(MeasurementSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * The process's client, made on the first call; later calls return it whatever they pass.
     * The first call's bundle may set "dataCollectionDefaultEnabled" (on when absent).
     */
    public static synchronized t2_2 r(Context context, String origin, String appId, String appInstanceId, Bundle options) {
        if (instance == null) {
            boolean enabled = options == null || options.getBoolean("dataCollectionDefaultEnabled", true);
            instance = new t2_2(new MeasurementSdk(enabled));
        }
        return instance;
    }

    public MeasurementSdk o() {
        return sdk;
    }
}
