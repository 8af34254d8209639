package co.brimevio.plus.utils;

/**
 * A point in time, in milliseconds since the epoch; a new one is now. Written in Java so that a
 * plain Moshi reads and writes it by its field.
 */
public class Time {
    public long millis = System.currentTimeMillis();
}
