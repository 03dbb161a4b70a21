/*
 * Stand-in for the Gensee SDK (not served by any registry): an answer card (type 1 single choice, 2
 * multiple).
 */
package com.gensee.card;

public class Card {
    private long id;
    private int type;
    private int[] itemIds;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int[] getItemIds() {
        return itemIds;
    }

    public void setItemIds(int[] itemIds) {
        this.itemIds = itemIds;
    }
}
