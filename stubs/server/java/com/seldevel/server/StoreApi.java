package com.seldevel.server;

/**
 * Store paths: products, SKUs, order budgets, coupons, orders, addresses, activation codes, payment signatures.
 */
class StoreApi {
    StoreApi(final Server s) {
    }
}
