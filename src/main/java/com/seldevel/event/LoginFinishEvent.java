/*
 * An empty class: an instance carries no data, so only its type matters.
 */
package com.seldevel.event;

public class LoginFinishEvent {
}
