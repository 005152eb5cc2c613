/*
 * Exposes the package's custom permission name as a string constant for code to reference.
 */
package com.tortetra.lotery;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.tortetra.lotery.permission.C2D_MESSAGE";
  }
}
