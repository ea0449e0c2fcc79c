/*
 * Permission callback bridge for IndexActivity: of its four hooks only a denial with request code
 * 1 acts, calling requestPermissionsFailed; no rationale is ever requested.
 */
package com.seldevel;

import com.zhy.m.permission.PermissionProxy;

public class IndexActivity$$PermissionProxy implements PermissionProxy<IndexActivity> {
  
  @Override
  public void grant(IndexActivity source, int requestCode) {
  }
  
  @Override
  public void denied(IndexActivity source, int requestCode) {
     if (requestCode == 1){
         source.requestPermissionsFailed();
     }

  }
  
  @Override
  public void rationale(IndexActivity source, int requestCode) {
  }
  
  @Override
  public boolean needShowRationale(int requestCode) {
      return false;
  }
}
