package com.module.javan.marvinflip;

public final class R {
    private R() {
    }
}
