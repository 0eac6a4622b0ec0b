package com.ixmeren.async;

public final class R {
    private R() {
    }
}
