/*
 * Implements Map over a synchronized HashMap whose values are ValueReference wrappers registered
 * with ObjectUtil's shared reference queue. Reads unwrap the referent and drop entries they find
 * cleared, while entrySet and values return detached copies built by copyOfValues. When a referent
 * is collected, the queue's daemon thread calls that reference's run, which locks the map and
 * counts toward an occasional full scan for cleared entries.
 */
package com.norvoza.core.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Map whose values are held through weak references. An entry whose value has been collected reads
 * as absent and is dropped when it is found. The map is synchronized, since stale entries are
 * purged on the reference queue thread.
 */
public class WeakValueMap implements Map {
    private Map map;

    /**
     * Counts collected values reported by the queue since the last scan; it is touched only while
     * the map's lock is held.
     */
    private int clearedCount = 0;

    public WeakValueMap() {
        map = Collections.synchronizedMap(new HashMap());
    }

    public void clear() {
        map.clear();
    }

    public boolean containsKey(Object o) {
        return map.containsKey(o);
    }

    /**
     * The argument is wrapped so that ValueReference.equals compares referents; a null argument
     * therefore also matches an entry whose value was collected.
     */
    public boolean containsValue(Object o) {
        return map.containsValue(new ValueReference(o));
    }

    /**
     * Returns a snapshot; changes to it are not written back to this map.
     */
    public Set entrySet() {
        return copyOfValues().entrySet();
    }

    public Object get(Object o) {
        ValueReference ref = (ValueReference) map.get(o);
        if (ref != null) {
            if (ref.get() != null) {
                return ref.get();
            } else {
                // A cleared reference is removed here, so the key no longer counts in size or
                // containsKey.
                map.remove(o);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Counts entries whose values may already be collected but not yet purged.
     */
    public boolean isEmpty() {
        return map.isEmpty();
    }

    /**
     * A live view of the backing keys, which can include keys whose values were collected.
     */
    public Set keySet() {
        return map.keySet();
    }

    public Object put(Object key, Object value) {
        ValueReference ref = new ValueReference(value);
        Object res = map.put(key, ref);
        if (res != null) {
            // Returns the previous value only if it has not been collected yet.
            return ((ValueReference) res).get();
        } else {
            return null;
        }
    }

    public void putAll(Map map) {
        // The parameter hides the field, so this loop reads the argument and stores each entry
        // through put.
        for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            put(entry.getKey(), entry.getValue());
        }
    }

    public Object remove(Object o) {
        Object res = map.remove(o);
        if (res != null) {
            return ((ValueReference) res).get();
        } else {
            return null;
        }
    }

    public int size() {
        return map.size();
    }

    public Collection values() {
        return copyOfValues().values();
    }

    /**
     * Copies the keys and the values still referenced, so callers of entrySet and values get the
     * stored objects, not their references.
     */
    private HashMap copyOfValues() {
        HashMap copy = new HashMap();
        // Iterating a synchronized map needs its lock held by hand.
        synchronized (map) {
            for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                Object value = ((ValueReference) entry.getValue()).get();
                if (value != null) {
                    copy.put(entry.getKey(), value);
                }
            }
        }
        return copy;
    }

    private void purgeStaleEntries() {
        // Scans only on the 101st report since the last reset; counts 1 to 100 return at once.
        if (++clearedCount > 100) {

            ArrayList cleared = new ArrayList(clearedCount);
            // Keys are gathered first and removed afterwards, because removing through the map
            // during iteration would break the iterator.
            for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                ValueReference ref = (ValueReference) entry.getValue();
                if (ref.get() == null) {
                    cleared.add(entry.getKey());
                }
            }
            for (int i = 0, size = cleared.size(); i < size; i++) {
                map.remove(cleared.get(i));
            }
            clearedCount = 0;
        }
    }

    static void purgeStaleEntriesOf(WeakValueMap owner) {
        // The scan iterates the map, so it holds the map's lock against the owner's thread.
        synchronized (owner.map) {
            owner.purgeStaleEntries();
        }
    }

    private class ValueReference extends WeakReference implements Runnable {

        private final WeakValueMap owner;

        public ValueReference(Object o) {
            super(o, ObjectUtil.getActiveReferenceQueue());
            owner = WeakValueMap.this;
        }

        /**
         * Two references are equal when their referents are the same or equal, so two cleared
         * references are equal.
         */
        public boolean equals(Object o) {
            if (!(o instanceof ValueReference)) {
                return false;
            }
            final ValueReference ref =
                    (ValueReference) o;
            final Object thisObj =
                    this.get(), refObj = ref.get();
            if (thisObj == refObj) {
                return true;
            }
            if (thisObj == null || refObj == null) {
                return false;
            }
            return thisObj.equals(refObj);
        }

        /**
         * Hashes the referent, giving 0 once it is cleared.
         */
        public int hashCode() {
            return get() == null ? 0 : get().hashCode();
        }

        /**
         * Called on the queue's daemon thread after the referent is collected.
         */
        public void run() {
            WeakValueMap.purgeStaleEntriesOf(owner);
        }
    }
}
