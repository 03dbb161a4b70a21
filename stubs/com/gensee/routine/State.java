/*
 * Stand-in for the Gensee SDK (not served by any registry): the publish and record states of a room
 * (0 stopped, 1 running, 3 paused).
 */
package com.gensee.routine;

public enum State {
    S_STOPPED((byte) 0), S_RUNNING((byte) 1), S_PAUSED((byte) 3);

    private final byte value;

    State(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    public static State valueOf(byte value) {
        for (State state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return S_STOPPED;
    }
}
