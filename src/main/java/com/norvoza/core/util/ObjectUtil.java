/*
 * Holds static helpers for class names and for null-safe and nested-array equality, plus one
 * shared reference queue served by a daemon thread. A reference registered with
 * getActiveReferenceQueue that implements Runnable has its run method called on that thread once
 * the collector enqueues it, which is how cached entries elsewhere remove themselves. deepEquals
 * recurses through isArray2 and equalsNullSafe.
 */
package com.norvoza.core.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.reflect.Array;

public class ObjectUtil {
    /**
     * Created lazily by getActiveReferenceQueue and stays null until first requested.
     */
    private static ReferenceQueue activeReferenceQueue = null;


    private ObjectUtil() {
    }

    /**
     * "a.b.C" gives "a.b"; a class in the default package gives the empty string.
     */
    public static String getPackageName(Class c) {
        String str = c.getName();
        int i = str.lastIndexOf('.');
        if (i >= 0) {
            return str.substring(0, i);
        }
        return "";
    }

    public static boolean equalsNullSafe(Object o1, Object o2) {
        return (o1 == o2) || (o1 != null && o1.equals(o2));
    }

    public static boolean isArray2(final Object obj) {
        return obj != null && obj.getClass().isArray();
    }

    /**
     * Two non-array arguments are equal only when they are the same reference. Component types
     * must match exactly, so an Object[] never equals a String[] holding the same elements.
     */
    public static boolean deepEquals(Object array1, Object array2) {
        if (array1 == array2) {
            return true;
        } else if (isArray2(array1) && isArray2(array2)) {
            if (array1.getClass().getComponentType() != array2.getClass()
                    .getComponentType()) {
                return false;
            } else {
                int length = Array.getLength(array1);
                if (length != Array.getLength(array2)) {
                    return false;
                } else {
                    for (int i = 0; i < length; i++) {
                        final Object element1 = Array.get(array1, i);
                        // The first array's element decides whether to recurse; if only the second
                        // element is an array, equalsNullSafe decides.
                        if (isArray2(element1)) {
                            final Object element2 = Array.get(array2, i);
                            if (!deepEquals(element1, element2)) {
                                return false;
                            }
                        } else {
                            if (!equalsNullSafe(element1, Array.get(array2, i))) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Synchronized so that only one queue, and therefore only one daemon thread, is created.
     */
    public static synchronized ReferenceQueue getActiveReferenceQueue() {
        if (activeReferenceQueue == null) {
            activeReferenceQueue = new ActiveReferenceQueue();
        }
        return activeReferenceQueue;
    }


    /**
     * A reference queue that runs in its own thread removing references
     * and executing them, always run should be implemented in safe way
     */
    @SuppressWarnings("unchecked")
    private static final class ActiveReferenceQueue extends ReferenceQueue
            implements Runnable {
        /**
         * Guards run so that a second call returns at once instead of starting another take loop.
         */
        private boolean started;

        @SuppressWarnings("unchecked")
        public ActiveReferenceQueue() {
            Thread thread = new Thread(this, "Active Reference Queue Daemon");
            thread.setPriority(Thread.MIN_PRIORITY);
            // A daemon thread does not keep the JVM running.
            thread.setDaemon(true);
            thread.start();
        }

        /**
         * Polling and removing are blocked for callers, so only the daemon loop takes references
         * off the queue.
         */
        public Reference poll() {
            throw new UnsupportedOperationException();
        }

        public Reference remove(long param) throws IllegalArgumentException, InterruptedException {
            throw new InterruptedException();
        }

        public Reference remove() throws InterruptedException {
            throw new InterruptedException();
        }

        public void run() {
            synchronized (this) {
                if (started) {
                    return;
                } else {
                    started = true;
                }
            }

            while (true) {
                try {
                    // A timeout of zero waits until a reference is enqueued.
                    Reference ref = super.remove(0);
                    if (ref instanceof Runnable) {

                        try {
                            ((Runnable) ref).run();
                        } catch (ThreadDeath t) {
                            // ThreadDeath is rethrown so that the thread
                            // actually finishes.
                            throw t;
                        } catch (Throwable t1) {
                            // A failure in one run is printed and the loop goes on to the next
                            // reference.
                            t1.printStackTrace();
                        }
                    } else {
                        System.err.println("A reference not implementing runnable has " +
                                "been added to the Utilities.activeReferenceQueue (): " +
                                ref.getClass());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
