// Stand-in for the MSA device-identifier SDK (com.bun.supplier), which no package registry serves.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
