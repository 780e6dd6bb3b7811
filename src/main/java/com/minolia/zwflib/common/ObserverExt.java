package com.minolia.zwflib.common;

/**
 * An observer a fragment holds until it is destroyed.
 */
public interface ObserverExt {
    /**
     * Releases the observer when the fragment holding it is destroyed.
     */
    void dispose();
}
