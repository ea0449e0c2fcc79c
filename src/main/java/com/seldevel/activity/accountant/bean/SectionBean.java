/*
 * Holds a section's id and the name shown by SectionAdapter.
 */
package com.seldevel.activity.accountant.bean;

public class SectionBean {
	public int sectid;
	public String section;
}
