package com.seldevel.server;

/**
 * Paths of the exam-149 home: store labels, products, course catalogs, video links.
 */
class NiuApi {
    NiuApi(final Server s) {
    }
}
