/*
 * Two play-order constants, SEQUENTIAL and SHUFFLE, with no behavior attached.
 */
package com.selvavel.whatsapp;

enum PlayOrder {
    SEQUENTIAL, SHUFFLE
}
