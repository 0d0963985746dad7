/*
 * Reply base: a success flag and a message, readable through getters only.
 */
package com.fenralia.app.newsmodule.model.collection;

public class BaseMode {
    private boolean state;
    private String message;

    public boolean isState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
