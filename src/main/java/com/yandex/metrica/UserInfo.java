/*
 * Mutable value object holding a user id, a type and a map of string options, with equality and
 * hashing based on all three.
 */
package com.yandex.metrica;

import java.util.Map;

public class UserInfo {
    public static final String TAG = "UserInfo";
    private Map<String, String> options;
    private String type;
    private String userId;

    public UserInfo() {
    }

    public UserInfo(String str) {
        this.userId = str;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UserInfo userInfo = (UserInfo) obj;
        // Each field is compared so that two nulls count as equal and a null never equals a
        // non-null; options use the map's own equals, so entry order does not matter.
        if (this.userId != null) {
            if (!this.userId.equals(userInfo.userId)) {
                return false;
            }
        } else if (userInfo.userId != null) {
            return false;
        }
        if (this.type != null) {
            if (!this.type.equals(userInfo.type)) {
                return false;
            }
        } else if (userInfo.type != null) {
            return false;
        }
        if (this.options != null) {
            return this.options.equals(userInfo.options);
        }
        if (userInfo.options != null) {
            return false;
        }
        return true;
    }

    public Map<String, String> getOptions() {
        return this.options;
    }

    public String getType() {
        return this.type;
    }

    public String getUserId() {
        return this.userId;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Folds the three hashes as ((userId*31)+type)*31+options, using 0 for null; with all
        // fields null the result is 0.
        int hashCode = (((this.userId != null ? this.userId.hashCode() : 0) * 31) + (this.type != null ? this.type.hashCode() : 0)) * 31;
        if (this.options != null) {
            i = this.options.hashCode();
        }
        return hashCode + i;
    }

    /**
     * The map is stored by reference, and because the setters change fields used by hashCode,
     * changing an instance held in a hash-based collection makes it unfindable there.
     */
    public void setOptions(Map<String, String> map) {
        this.options = map;
    }

    public void setType(String str) {
        this.type = str;
    }

    public void setUserId(String str) {
        this.userId = str;
    }
}
