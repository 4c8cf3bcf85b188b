package com.selvavel.whatsapp;

/**
 * Places an ad in a view group.
 */
public interface AdPlacer {
}
