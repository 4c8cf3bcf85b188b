package com.selvavel.whatsapp;

/**
 * Marks the app's background tasks.
 */
interface BackgroundTask {
}
