package com.norvinor.library.callback;

/**
 * Cheat code converter; encode and decode take the same parameter list.
 */
public interface CheatCodeCoder {
    String encode(String code, String format, int length);

    String decode(String code, String format, int length);
}
