/*
 * An event with no fields: its type alone is the signal, so all instances are interchangeable.
 */
package com.seldevel.event_bus_inter;

/**
 * 返回首页时重新加载
 */
public class LoadIndexEvent {

    public LoadIndexEvent() {
    }
}
