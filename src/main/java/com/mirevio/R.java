package com.mirevio;

public final class R {
    private R() {
    }
}
