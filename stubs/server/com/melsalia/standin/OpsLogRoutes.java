/*
 * Part of the stand-in platform server (see PlatformServer): filled in by the area that owns it.
 */
package com.melsalia.standin;

public class OpsLogRoutes {

    void register(PlatformServer server) {
    }
}
