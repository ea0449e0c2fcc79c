/*
 * Seven plain constants with no attached codes, so only their name or ordinal identifies them.
 */
package com.seldevel.enumclass;

import java.io.Serializable;

public enum ExamModeEnum implements Serializable {
    EXAM,
    SMART,
    COLLECT,
    HISTORY,
    MISTAKE,
    NOTE,
    SJCJ
}
