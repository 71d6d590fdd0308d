package com.ixrania.androsynth.persistence;

import java.util.List;

/**
 * Holds the decoded object plus non-fatal messages. readWith always passes a list, which may be
 * empty.
 */
public class LoadResult {
    private Object result;
    private List messages;

    public LoadResult(Object result, List messages) {
        this.result = result;
        this.messages = messages;
    }

    public Object getResult() {
        return result;
    }

    public boolean hasMessages() {
        return !messages.isEmpty();
    }

    public List getMessages() {
        return messages;
    }
}
