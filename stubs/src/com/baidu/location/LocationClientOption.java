// Stand-in for the Baidu Location SDK (not served): the client's options.
package com.baidu.location;

public class LocationClientOption {
    boolean mNeedAddress;

    /** Whether the delivered location carries an address (reverse-geocoded). Default false. */
    public void setIsNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }
}
