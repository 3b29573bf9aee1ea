/*
 * A stand-in, not the real thing: Play services' process-wide measurement client has no public
 * name. AnalyticsConnectorImpl only gets it through getInstance(..) and asks it for its
 * MeasurementSdk (getSdk()), so this holds one MeasurementSdk stand-in per process.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import measurement.MeasurementSdk;

/** The process's one measurement client. */
public final class MeasurementClient {
    private static MeasurementClient instance;

    private final MeasurementSdk sdk;

    private MeasurementClient(MeasurementSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * The process's client, made on the first call; later calls return it whatever they pass.
     * The first call's bundle may set "dataCollectionDefaultEnabled" (on when absent).
     */
    public static synchronized MeasurementClient getInstance(Context context, String origin, String appId, String appInstanceId, Bundle options) {
        if (instance == null) {
            boolean enabled = options == null || options.getBoolean("dataCollectionDefaultEnabled", true);
            instance = new MeasurementClient(new MeasurementSdk(enabled));
        }
        return instance;
    }

    public MeasurementSdk getSdk() {
        return sdk;
    }
}
