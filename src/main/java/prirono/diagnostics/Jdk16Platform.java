package prirono.diagnostics;

/**
 * Platform bound on Java 1.6, 1.7 and 1.8.
 * 
 */
public final class Jdk16Platform extends Jdk15Platform {
}
