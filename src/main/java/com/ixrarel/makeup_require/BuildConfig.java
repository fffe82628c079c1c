package com.ixrarel.makeup_require;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    // The two outside services; a system property points each at another address.
    public final static String RECORD_SERVICE = System.getProperty("record.service", "http://125.35.6.80:8080/ftba/itownet");
    public final static String BARCODE_SERVICE = System.getProperty("barcode.service", "http://search.anccnet.com");
}
