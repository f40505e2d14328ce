/*
 * Empty interface; declares no methods for implementers to provide.
 */
package com.norvinor.library.callback;

public interface CheatObserver {
}
