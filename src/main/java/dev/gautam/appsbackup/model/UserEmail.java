/*
 * Holds one email string in a package-private field, with no accessors.
 */
package dev.gautam.appsbackup.model;

public class UserEmail {
    String email;

    public UserEmail(String email) {
        this.email = email;
    }
}
