package com.seldevel.server;

/**
 * Paths of the older video screens: catalog lists, authority check, video info.
 */
class OldApi {
    OldApi(final Server s) {
    }
}
