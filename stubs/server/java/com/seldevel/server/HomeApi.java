package com.seldevel.server;

/**
 * Home and content paths: recommendations, check-in, articles, points tasks, feedback threads, opened courses.
 */
class HomeApi {
    HomeApi(final Server s) {
    }
}
