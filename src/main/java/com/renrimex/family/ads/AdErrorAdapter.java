package com.renrimex.family.ads;

import com.renrimex.family.client.PxError;

/**
 * Exposes an AdErrorInfo through the PxError interface. A null error throws from either getter.
 */
public class AdErrorAdapter implements PxError {
    public AdErrorInfo error;
    public AdErrorAdapter(AdErrorInfo error){
       this.error = error;
    }

    @Override
    public int getErrorCode() {
        return error.getCode();
    }

    @Override
    public String getErrorMessage() {
        return error.getMessage();
    }
}
