package com.norvinor.library.callback;

import android.app.Dialog;
import android.view.View;

import com.norvinor.library.adapter.CheatExpandableAdapter;
import com.norvinor.library.bean.CheatAddResult;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;

import java.util.List;

/**
 * The cheat feature goes through this interface: storage, switching, dialogs and the game's run
 * state.
 */
public interface CheatController {
    void saveCheat(String key, String value);

    String getCheatValue(String key);

    /**
     * Asked before the selected group at position is removed; startIndex is the number of
     * instructions before it and length its own count.
     */
    boolean hasCheat(int position, int startIndex, int length);

    boolean isRunning();

    boolean isPaused();

    String getCheatPath();

    String toJson(CheatDataBean cheatData);

    String getGameName();

    String getCurrentName();

    CheatDataBean getCheatData();

    void saveCheatData(String json, CheatDataBean cheatData);

    void setCheatIndexes(String name, List<Integer> indexes);

    void setCheatEnable(int groupPosition, int childPosition, int startIndex, int length, boolean enable, boolean isGroup);


    void addCheatItem(String name, int position, String desc, String code);

    boolean isCheatEnabled();

    /**
     * Both creation calls report their outcome as a CheatAddResult.
     */
    CheatAddResult createCheatGroup(String desc, String code, int position, int startIndex, CheatGroupBean group);

    CheatAddResult addCheat(String desc, String code, boolean isFolder);

    void updateCheat(String name, String desc, String code);

    /**
     * Dialog, view and adapter come from the caller; the result is a boolean.
     */
    boolean showCheatDialog(final Dialog dialog, final View view, final CheatExpandableAdapter adapter,
                            final CheatGroupBean groupBean, final CheatChildBean childBean,
                            final int position);

    boolean showGroupDialog(final Dialog dialog, final View view, final CheatExpandableAdapter adapter, final boolean fromClipboard);
}
