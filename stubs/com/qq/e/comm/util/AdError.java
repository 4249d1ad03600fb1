// Stand-in for the GDT SDK (com.qq.e.comm.util): an ad error; nothing here fails, so none is ever made.
package com.qq.e.comm.util;

public final class AdError {
    private AdError() {
    }
}
