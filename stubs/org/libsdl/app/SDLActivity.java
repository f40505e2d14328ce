/*
 * Stand-in for the Java side of the SDL layer of the EasyRPG engine (the engine is native and not
 * part of this build). The engine is sent keys through the static onNativeKeyDown/onNativeKeyUp
 * calls, which come from a background thread. This stand-in records every event it receives
 * (getReceivedEvents) and shows the latest ones on the game screen (SDLSurface) on the main
 * thread.
 */
package org.libsdl.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SDLActivity {
    /**
     * 收到的事件，依次为 "down 62"、"up 62"（按键码）或 "touch 0 120 340"（动作、坐标）
     */
    private static final List<String> receivedEvents = new ArrayList<>();
    static SDLSurface surface;
    private static boolean paused;

    public static void onNativeKeyDown(int keyCode) {
        receive("down " + keyCode);
    }

    public static void onNativeKeyUp(int keyCode) {
        receive("up " + keyCode);
    }

    /**
     * 游戏画面的触摸输入
     */
    public static void onNativeTouch(int action, float x, float y) {
        receive("touch " + action + " " + (int) x + " " + (int) y);
    }

    public static void nativePause() {
        paused = true;
        refresh();
    }

    public static void nativeResume() {
        paused = false;
        refresh();
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * 至今收到的全部事件（副本）
     */
    public static List<String> getReceivedEvents() {
        synchronized (receivedEvents) {
            return new ArrayList<>(receivedEvents);
        }
    }

    public static void clearReceivedEvents() {
        synchronized (receivedEvents) {
            receivedEvents.clear();
        }
        refresh();
    }

    private static void receive(String event) {
        synchronized (receivedEvents) {
            receivedEvents.add(event);
        }
        refresh();
    }

    /**
     * 在主线程刷新游戏画面
     */
    public static void refresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (surface != null) {
                    surface.update();
                }
            }
        });
    }
}
