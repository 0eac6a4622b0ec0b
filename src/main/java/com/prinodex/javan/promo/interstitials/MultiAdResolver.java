/*
 * Holds a single FullAdDisplayManager in a static field for the whole process to share.
 */
package com.prinodex.javan.promo.interstitials;

public class MultiAdResolver {

    static FullAdDisplayManager fullAdDisplayManager = new FullAdDisplayManager();

    public static FullAdDisplayManager getFullAdDisplayManager(){
        return fullAdDisplayManager;
    }

}
