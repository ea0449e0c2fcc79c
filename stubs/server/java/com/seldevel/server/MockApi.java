package com.seldevel.server;

/**
 * Mock exam paths: contests, sign-up, subjects, timed attempts, scores, rankings.
 */
class MockApi {
    MockApi(final Server s) {
    }
}
