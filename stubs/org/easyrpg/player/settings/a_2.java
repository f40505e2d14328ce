/*
 * Stand-in for the EasyRPG engine's settings keys (the engine is native and not part of this
 * build). toString() is the key in the default SharedPreferences.
 */
package org.easyrpg.player.settings;

public enum a_2 {
    VIBRATION_ENABLED("vibration_enabled"),
    AUDIO_ENABLED("audio_enabled"),
    GAME_SPEED("game_speed");

    private final String key;

    a_2(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
