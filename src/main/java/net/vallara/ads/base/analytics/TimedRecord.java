/*
 * Pairs a name and value with the wall-clock time, in milliseconds, at which the record was
 * created.
 */
package net.vallara.ads.base.analytics;

public class TimedRecord {
    public String name;
    public String value;
    public long timestamp;

    TimedRecord(String name, String value) {
        this.name = name;
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }

}
