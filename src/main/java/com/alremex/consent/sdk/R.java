package com.alremex.consent.sdk;

public final class R {
    private R() {}
}
