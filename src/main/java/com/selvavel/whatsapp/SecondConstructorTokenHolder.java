/*
 * Holds one shared SecondConstructorToken, built once on class initialization.
 */
package com.selvavel.whatsapp;

final class SecondConstructorTokenHolder {
    public static final SecondConstructorToken token = new SecondConstructorToken((byte) 0);
}
