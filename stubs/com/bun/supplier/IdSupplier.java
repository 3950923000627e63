package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK's id holder, which is not on Maven Central.
 */
public interface IdSupplier {
    String getOAID();
}
