package com.seldevel.server;

/**
 * Recorded video paths: courses, chapter trees of lessons, lesson details, study records, ratings, handouts, downloads.
 */
class VideoApi {
    VideoApi(final Server s) {
    }
}
