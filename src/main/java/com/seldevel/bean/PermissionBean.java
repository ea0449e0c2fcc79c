/*
 * Wraps a Status code and a list of Permission entities. Unlike the other wrappers it has no
 * ErrMsg field.
 */
package com.seldevel.bean;

import com.seldevel.entity.Permission;

import java.util.List;

public class PermissionBean {
    private int Status;
    private List<Permission> Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public List<Permission> getData() {
        return Data;
    }

    public void setData(List<Permission> Data) {
        this.Data = Data;
    }
}
