/**
 * Stand-in for the smarttop address-picker library (com.smarttop.library): a county read from the
 * address dictionary.
 */
package com.smarttop.library.bean;

/**
 * 区县
 */
public class County {
    public int id;
    public String name;
    public String code;
}
