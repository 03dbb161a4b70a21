/*
 * Stand-in for the Gensee SDK (not served by any registry): an annotation drawn on a document page.
 */
package com.gensee.pdu;

public class AbsAnno {
    private long id;
    private long owner;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }
}
