/**
 * Stand-in for the smarttop address-picker library (com.smarttop.library): a province read from the
 * address dictionary.
 */
package com.smarttop.library.bean;

/**
 * 省份
 */
public class Province {
    public int id;
    public String name;
    public String code;
}
