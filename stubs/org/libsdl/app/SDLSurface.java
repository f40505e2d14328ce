/*
 * Stand-in for the EasyRPG engine's game surface (the engine is native and not part of this
 * build): a plain text view showing the game's title and folder (from the intent that
 * a_2.l sends), the engine settings, whether it is paused, and the latest events SDLActivity
 * received. The newest surface is the one SDLActivity updates.
 */
package org.libsdl.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import org.easyrpg.player.game_browser.a_2;
import org.easyrpg.player.settings.PlayerSettings;

import java.util.List;

public class SDLSurface extends TextView {
    /**
     * 画面上显示的最近事件条数
     */
    private static final int SHOWN_EVENTS = 12;
    private final String title;
    private final String folder;

    public SDLSurface(Context context, Intent intent) {
        super(context);
        title = intent.getStringExtra(a_2.EXTRA_TITLE);
        folder = intent.getStringExtra(a_2.EXTRA_FOLDER);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        SDLActivity.surface = this;
        update();
    }

    void update() {
        StringBuilder text = new StringBuilder();
        text.append(title).append('\n').append(folder).append('\n');
        text.append("声音:").append(PlayerSettings.isAudioEnabled() ? "开" : "关");
        text.append("  振动:").append(PlayerSettings.isVibrationEnabled() ? "开" : "关");
        text.append("  速度:x").append(PlayerSettings.getGameSpeed());
        if (SDLActivity.isPaused()) {
            text.append("  已暂停");
        }
        List<String> events = SDLActivity.getReceivedEvents();
        for (int i = Math.max(0, events.size() - SHOWN_EVENTS); i < events.size(); i++) {
            text.append('\n').append(events.get(i));
        }
        setText(text);
    }
}
