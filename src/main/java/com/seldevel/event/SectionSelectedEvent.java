package com.seldevel.event;

/**
 * smart 选择章节
 */
public class SectionSelectedEvent {
}
