/**
 * Stand-in for the smarttop address-picker library (com.smarttop.library): a city read from the
 * address dictionary.
 */
package com.smarttop.library.bean;

/**
 * 城市
 */
public class City {
    public int id;
    public String name;
    public String code;
}
