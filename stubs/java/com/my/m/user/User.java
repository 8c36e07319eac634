// Stand-in for the sign-in service's user (com.my.m.user.User).
package com.my.m.user;

public class User {
    public String id;

    public User(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
