// Stand-in for QiYu's RequestPermissionEventEntry (com.qiyukf, not served by the registry): the scene and the
// permissions of a permission event.
package com.qiyukf.unicorn.api.event.entry;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionEventEntry {

    /**
     * Nothing fills these here, so the scene is always 0 and the list is always empty, unlike the
     * entries QiYu hands its handlers.
     */
    private int scenesType;
    private List<String> permissionList = new ArrayList<>();

    public int getScenesType() {
        return scenesType;
    }

    public List<String> getPermissionList() {
        return permissionList;
    }
}
