/*
 * Supplies AbstractVrBank with a freshly built Hessenland configuration on each call.
 */
package com.lannetra.hessenland;

import com.lannetra.AbstractVrBank;
import com.lannetra.Configuration;

public class VrBank extends AbstractVrBank {
    @Override
    public Configuration getConfiguration() {
        return new Hessenland();
    }
}
