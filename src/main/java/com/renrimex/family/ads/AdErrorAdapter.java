package com.renrimex.family.ads;

import com.renrimex.family.client.PxError;

/**
 * Exposes an AdError2 through the PxError interface. A null error throws from either getter.
 */
public class AdErrorAdapter implements PxError {
    public AdError2 error;
    public AdErrorAdapter(AdError2 error){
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
