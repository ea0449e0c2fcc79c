package com.seldevel.server;

/**
 * Live class paths: class groups, lessons, teachers, play and replay addresses.
 */
class LiveApi {
    LiveApi(final Server s) {
    }
}
