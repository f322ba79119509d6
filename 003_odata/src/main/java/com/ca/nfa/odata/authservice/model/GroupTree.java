/*
 * Carries the display fields of one group-tree item through plain getters and setters, and passes
 * a single item lookup on to the injected pushed-items DAO. A Spring component is a singleton
 * unless a scope is declared, so one bean's mutable fields are shared by every caller that gets it
 * from the context.
 */
package com.ca.nfa.odata.authservice.model;

import com.ca.nfa.odata.authservice.dao.PushedItemsDAO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GroupTree {

    private int itemID;
    private String localID;
    private String itemSubTypeName;
    private String itemName;
    private String itemDesc;
    /**
     * This is a boxed Boolean, unlike the primitive flags below, so it stays null until it is set
     * and getIsLocal can return null.
     */
    private Boolean isLocal;
    private boolean notFruitful;
    private boolean hasChild;

    /**
     * The DAO is injected into the field, so it stays null on an instance built with new, and
     * getGroupItemById would then throw NullPointerException.
     */
    @Autowired
    private PushedItemsDAO pushedItemsDAO;

    public Long getGroupItemById(long localItemID, String cultureId) {
        return pushedItemsDAO.getGroupItemById(localItemID, cultureId);
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public String getLocalID() {
        return localID;
    }

    public void setLocalID(String localID) {
        this.localID = localID;
    }

    public String getItemSubTypeName() {
        return itemSubTypeName;
    }

    public void setItemSubTypeName(String typeName) {
        this.itemSubTypeName = typeName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public Boolean getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(Boolean local) {
        isLocal = local;
    }

    public boolean isNotFruitful() {
        return notFruitful;
    }

    public void setNotFruitful(boolean notFruitful) {
        this.notFruitful = notFruitful;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }
}
