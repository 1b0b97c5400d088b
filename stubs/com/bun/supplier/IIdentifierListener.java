// Stand-in for the MSA OAID SDK, which is served by no registry: the listener that gets its result.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
