/*
 * Declares the CLIENT_TELEMETRY feature descriptor and a one-element array holding that same
 * instance.
 */
package signin;

import common.dialog.FeatureDescriptor;

public final class TelemetryFeatures {
    public final static FeatureDescriptor clientTelemetry = new FeatureDescriptor("CLIENT_TELEMETRY");
    public final static FeatureDescriptor[] features = {
        clientTelemetry
    };
}
