/*
 * Mutable user account record whose fields are public and hold their values as given.
 */
package com.dalvolia.android.Models;

public class UserAccount {
    public boolean currentUser = false;
    public boolean primaryUser = false;
    public String id;
    public String fname;
    public String lname;
    public String email;
    public String newPassword;
    public String newEmail;
    /**
     * isSalesPerson and active are strings, not booleans, so any comparison must match the exact
     * text they store.
     */
    public String isSalesPerson;
    public String active;

    /**
     * newEmail, currentUser and primaryUser are not set here, so they keep their defaults: both
     * flags false and newEmail null.
     */
    public UserAccount(String id, String fname, String lname, String email,
                String newPassword, String isSalesPerson, String active) {
        this.id = id;
        this.fname = fname;
        this.lname = lname;
        this.email = email;
        this.newPassword = newPassword;
        this.isSalesPerson = isSalesPerson;
        this.active = active;
    }
}
