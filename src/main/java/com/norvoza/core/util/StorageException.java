/*
 * Checked exception thrown by the profile and bean-property storage methods, optionally wrapping a
 * cause.
 */
package com.norvoza.core.util;

public class StorageException extends Exception {
    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, Throwable th) {
        super(message, th);
    }
}
