// Stand-in for the MSA OAID SDK, which is served by no registry: the ids that it hands over.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
