package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK's callback, which is not on Maven Central.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
