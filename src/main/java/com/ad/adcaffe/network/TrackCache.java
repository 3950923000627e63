/*
 * Process-wide store of AdRecord objects keyed by ad id, split into five independent maps. Each
 * map has its own lock, and every method takes exactly one, so work on one map never waits on
 * another. A put replaces any earlier record for the id. A take reads and removes in one locked
 * step, so a stored record reaches at most one taker. Only the first and third maps can be queried
 * without removing.
 */
package com.ad.adcaffe.network;

import java.util.HashMap;
import java.util.Map;

public class TrackCache {
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed cache.
     */
    private static volatile TrackCache instance;
    private Map<String, AdRecord> firstMap, secondMap, thirdMap, fourthMap, fifthMap;
    private final Object firstLock, secondLock, thirdLock, fourthLock, fifthLock;

    /**
     * The constructor is public, so callers can create separate caches apart from the shared one
     * returned by getInstance.
     */
    public TrackCache() {
        firstMap = new HashMap<>();
        secondMap = new HashMap<>();
        thirdMap = new HashMap<>();
        fourthMap = new HashMap<>();
        fifthMap = new HashMap<>();
        firstLock = new Object();
        secondLock = new Object();
        thirdLock = new Object();
        fourthLock = new Object();
        fifthLock = new Object();
    }

    public static TrackCache getInstance() {
        try {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two racing threads from each creating one.
            if (instance == null) {
                synchronized (TrackCache.class) {
                    if (instance == null) {
                        instance = new TrackCache();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public AdRecord takeFirst(String adid) {
        synchronized (firstLock) {
            // Returns null when the id is absent, and the remove is then a no-op.
            AdRecord record = firstMap.get(adid);
            firstMap.remove(adid);
            return record;
        }
    }

    public void putFirst(String adid, AdRecord record) {
        synchronized (firstLock) {
            firstMap.put(adid, record);
        }
    }

    public AdRecord takeSecond(String adid) {
        synchronized (secondLock) {
            AdRecord record = secondMap.get(adid);
            secondMap.remove(adid);
            return record;
        }
    }

    public void putSecond(String adid, AdRecord record) {
        synchronized (secondLock) {
            secondMap.put(adid, record);
        }
    }

    public AdRecord takeThird(String adid) {
        synchronized (thirdLock) {
            AdRecord record = thirdMap.get(adid);
            thirdMap.remove(adid);
            return record;
        }
    }

    public void putThird(String adid, AdRecord record) {
        synchronized (thirdLock) {
            thirdMap.put(adid, record);
        }
    }

    public AdRecord takeFifth(String adid) {
        synchronized (fifthLock) {
            AdRecord record = fifthMap.get(adid);
            fifthMap.remove(adid);
            return record;
        }
    }

    public void putFifth(String adid, AdRecord record) {
        synchronized (fifthLock) {
            fifthMap.put(adid, record);
        }
    }

    public AdRecord takeFourth(String adid) {
        synchronized (fourthLock) {
            AdRecord record = fourthMap.get(adid);
            fourthMap.remove(adid);
            return record;
        }
    }

    public void putFourth(String adid, AdRecord record) {
        synchronized (fourthLock) {
            fourthMap.put(adid, record);
        }
    }

    public Boolean hasFirst(String adid) {
        synchronized (firstLock) {
            // An id stored with a null record counts as absent here, and its take still returns
            // null.
            return (firstMap.get(adid) != null);
        }
    }

    public Boolean hasThird(String adid) {
        synchronized (thirdLock) {
            return (thirdMap.get(adid) != null);
        }
    }
}
