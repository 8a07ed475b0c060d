// Stand-in for the ad network SDK (Facebook Audience Network), which is not rebuilt here: the
// type of the ad an AdListener is told about.
package com.facebook.ads;

/**
 * An ad whose events an {@link AdListener} receives.
 */
public interface Ad {
}
