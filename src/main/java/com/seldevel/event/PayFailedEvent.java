package com.seldevel.event;

/**
 * 支付失败
 */
public class PayFailedEvent {
}
