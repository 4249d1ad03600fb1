// Stand-in for the Audience Network SDK (com.facebook.ads): an ad error; nothing here fails, so none is ever made.
package com.facebook.ads;

public final class AdError {
    private AdError() {
    }
}
