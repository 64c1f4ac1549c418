/*
 * Each mode carries a stored int value. Settings save that value and fromValue turns it back into
 * a mode, so reordering the constants keeps saved choices, while changing a value does not.
 */
package com.common.tool.music.playmode;

/**
 * The order the play service takes after a song: LOOP goes through the list and starts over,
 * SHUFFLE picks a random song, SINGLE repeats the song that ended.
 */
public enum PlayMode {
    LOOP(0),
    SHUFFLE(1),
    SINGLE(2);

    private final int value;

    PlayMode(int value) {
        this.value = value;
    }

    /** An unknown value gives LOOP. */
    public static PlayMode fromValue(int value) {
        for (PlayMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return LOOP;
    }

    public int getValue() {
        return value;
    }
}
