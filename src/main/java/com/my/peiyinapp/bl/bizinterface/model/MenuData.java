/*
 * Holds one toolbar button's image resource id and name through plain getters and setters, with no
 * checks on either value.
 */
package com.my.peiyinapp.bl.bizinterface.model;

public class MenuData {

    private int menuImgId;  //工具栏按钮 资源id
    private String menuName; //工具栏按钮 名称

    public int getMenuImgId() {
        return menuImgId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuImgId(int menuImgId) {
        this.menuImgId = menuImgId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

}
