/**
 * Stand-in for the smarttop address-picker library (com.smarttop.library): the street level of a
 * picked address. The dictionary here holds no streets, so the picker always reports null.
 */
package com.smarttop.library.bean;

/**
 * 街道
 */
public class Street {
    public String name;
}
