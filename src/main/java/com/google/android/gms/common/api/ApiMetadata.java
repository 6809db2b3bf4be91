package com.google.android.gms.common.api;

/**
 * Metadata sent with an API call; n is the one without compliance options.
 */
public final class ApiMetadata {
    public static final ApiMetadata n = new ApiMetadata(null);

    public final ComplianceOptions complianceOptions;

    public ApiMetadata(ComplianceOptions complianceOptions) {
        this.complianceOptions = complianceOptions;
    }
}
