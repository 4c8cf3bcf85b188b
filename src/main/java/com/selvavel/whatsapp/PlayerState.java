/*
 * Four player states; ScreenTest checks that the service reports Playing and Paused.
 */
package com.selvavel.whatsapp;

enum PlayerState {
    Preparing, Stopped, Playing, Paused
}
