/*
 * Stateless token; the package-private constructor ignores its marker byte.
 */
package com.selvavel.whatsapp;

public final class ConstructorToken {
    private ConstructorToken() {
    }

    ConstructorToken(byte marker) {
        this();
    }
}
