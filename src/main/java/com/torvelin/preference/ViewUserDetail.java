/*
 * Plain holder of four package-visible user string fields, with no methods.
 */
package com.torvelin.preference;

public class ViewUserDetail {
    String Password, UserId, UserName, UserType;
}
