/*
 * Stand-in for the Gensee SDK (not served by any registry): a video played into the room.
 */
package com.gensee.routine;

public class LiveodItem {
    private String id;
    private String name;
    private State state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
