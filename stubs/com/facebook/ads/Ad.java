// Stand-in for the Facebook Audience Network SDK type of the same name (not served by a
// registry): only the members this project calls. It never loads nor shows an ad.
package com.facebook.ads;

/**
 * An ad, as handed to the listener callbacks.
 */
public interface Ad {
}
