package app.measurement;

import com.google.android.gms.internal.measurement.zzdd;

/**
 * What the runtime is started with: the services version and the optional start info.
 */
public final class InitParams {
    public final long gmpVersion;
    public final zzdd initInfo;

    public InitParams(long gmpVersion, zzdd initInfo) {
        this.gmpVersion = gmpVersion;
        this.initInfo = initInfo;
    }
}
