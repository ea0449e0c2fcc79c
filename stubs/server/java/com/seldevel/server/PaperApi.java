package com.seldevel.server;

/**
 * Question bank paths beyond the chapter exercise: history, random papers, smart sets, past papers, study materials for points.
 */
class PaperApi {
    PaperApi(final Server s) {
    }
}
