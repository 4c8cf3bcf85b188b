/*
 * Holds one shared ConstructorToken, built once when this holder class initializes.
 */
package com.selvavel.whatsapp;

final class ConstructorTokenHolder {
    public static final ConstructorToken token = new ConstructorToken((byte) 0);
}
