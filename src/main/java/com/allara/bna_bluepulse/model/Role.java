/*
 * Maps role names to two app roles, ignoring case: "student" or "user" gives STUDENT, and
 * "teacher" or "admin" gives INSTRUCTOR.
 */
package com.allara.bna_bluepulse.model;

public enum Role {
    STUDENT("student", "user"),
    INSTRUCTOR("teacher", "admin");

    private String[] roles;

    Role(String... roles) {
        this.roles = roles;
    }

    /**
     * Returns null for a null or unmatched name.
     */
    public static Role findByName(String name) {
        for (Role role : Role.values()) {
            for (String childRole : role.roles) {
                if (childRole.equalsIgnoreCase(name)) {
                    return role;
                }
            }
        }
        return null;
    }
}
