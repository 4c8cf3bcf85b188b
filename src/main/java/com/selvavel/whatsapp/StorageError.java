/*
 * Three error constants for saving, loading and expanding, with no behavior attached.
 */
package com.selvavel.whatsapp;

enum StorageError {
    ERROR_SAVING, ERROR_LOADING, ERROR_EXPANDING
}
