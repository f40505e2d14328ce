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
     * The lookup takes button, pad id and device id as three separate ints.
     */
    boolean hasCheat(int button, int padId, int deviceId);

    boolean isRunning();

    boolean isPaused();

    String getCheatPath();

    String toJson(CheatDataBean cheatData);

    String getGameName();

    String getCurrentName();

    CheatDataBean getCheatData();

    void saveCheatData(String originPath, CheatDataBean cheatData);

    void setCheatIndexes(String secondCategory, List<Integer> indexes);

    void setCheatEnable(int groupPosition, int childPosition, int startIndex, int length, boolean enable, boolean isGroup);


    void addCheatItem(String category, int position, String key, String value);

    boolean isCheatEnabled();

    /**
     * Both creation calls report their outcome as a CheatAddResult.
     */
    CheatAddResult createCheatGroup(String path, String name, int x, int y, CheatGroupBean parent);

    CheatAddResult addCheat(String category, String key, boolean isFolder);

    void updateCheat(String title, String oldContent, String originName);

    /**
     * Dialog, view and adapter come from the caller; the result is a boolean.
     */
    boolean showCheatDialog(final Dialog dialog, final View view, final CheatExpandableAdapter adapter,
                            final CheatGroupBean groupBean, final CheatChildBean childBean,
                            final int position);

    boolean showGroupDialog(final Dialog dialog, final View view, final CheatExpandableAdapter adapter, final boolean isSave);
}
