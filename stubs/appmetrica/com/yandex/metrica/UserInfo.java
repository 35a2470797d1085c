/*
 * Stand-in for the AppMetrica SDK, which no reachable registry serves: the user's id, type and
 * options.
 */
package com.yandex.metrica;

import java.util.Map;

public final class UserInfo {

    private String userId;
    private String type;
    private Map<String, String> options;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public Map<String, String> getOptions() { return options; }
    public void setOptions(Map<String, String> options) { this.options = options; }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", type=" + type + ", options=" + options + "}";
    }
}
