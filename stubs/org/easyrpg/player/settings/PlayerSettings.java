/*
 * Stand-in for the EasyRPG engine's player settings (the engine is native and not part of this
 * build). The values live in the default SharedPreferences under the keys of a_2; b_2.k(Context)
 * must have run first. A change is shown on the game screen at once.
 */
package org.easyrpg.player.settings;

import org.libsdl.app.SDLActivity;

public class PlayerSettings {
    /**
     * 按键振动时长（毫秒）
     */
    private static final long VIBRATE_DURATION = 20;

    public static long getVibrateDuration() {
        return VIBRATE_DURATION;
    }

    public static boolean isAudioEnabled() {
        return b_2.preferences().getBoolean(a_2.AUDIO_ENABLED.toString(), true);
    }

    public static void setAudioEnabled(boolean enabled) {
        b_2.preferences().edit().putBoolean(a_2.AUDIO_ENABLED.toString(), enabled).apply();
        SDLActivity.refresh();
    }

    public static boolean isVibrationEnabled() {
        return b_2.preferences().getBoolean(a_2.VIBRATION_ENABLED.toString(), true);
    }

    public static void setVibrationEnabled(boolean enabled) {
        b_2.preferences().edit().putBoolean(a_2.VIBRATION_ENABLED.toString(), enabled).apply();
        SDLActivity.refresh();
    }

    /**
     * 游戏速度倍率（1 为正常速度）
     */
    public static int getGameSpeed() {
        return b_2.preferences().getInt(a_2.GAME_SPEED.toString(), 1);
    }

    public static void setGameSpeed(int speed) {
        b_2.preferences().edit().putInt(a_2.GAME_SPEED.toString(), speed).apply();
        SDLActivity.refresh();
    }
}
