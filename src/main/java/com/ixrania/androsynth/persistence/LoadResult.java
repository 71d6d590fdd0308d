/*
 * Pairs a loaded object with the non-fatal messages gathered while reading; the list is kept and
 * returned as given.
 */
package com.ixrania.androsynth.persistence;

import java.util.List;

public class LoadResult<T> {
    private T result;
    private List messages;

    public LoadResult(T result, List messages) {
        this.result = result;
        this.messages = messages;
    }

    public T getResult() {
        return result;
    }

    public boolean hasMessages() {
        return !messages.isEmpty();
    }

    public List<KeyedMessage> getMessages() {
        return messages;
    }
}
