// Stand-in for the ad network SDK (Facebook Audience Network), which is not rebuilt here: the
// error an ad reports when it does not load.
package com.facebook.ads;

/**
 * Why an ad did not load.
 */
public class AdError {

    public final String errorMessage;

    /**
     * Only a message is kept in this stub, while the SDK's AdError also carries a numeric error
     * code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
