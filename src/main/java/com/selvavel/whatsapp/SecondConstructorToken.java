/*
 * Stateless token; the package-private constructor ignores its marker byte.
 */
package com.selvavel.whatsapp;

public final class SecondConstructorToken {
    private SecondConstructorToken() {
    }

    SecondConstructorToken(byte marker) {
        this();
    }
}
