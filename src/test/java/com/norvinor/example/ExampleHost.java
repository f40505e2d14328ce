/*
 * Builds a host with in-memory cheat and archive data and registers it through OperateManager's
 * static setters, so overlay lists built later read and write through these objects. install must
 * run before the game screen creates its overlay. The tests then read the public store, switches
 * and saves fields to see what the lists did. Archives merges its own slot list with the rows of
 * the DBHelper singleton, which outlives any one instance.
 */
package com.norvinor.example;

import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.norvinor.library.OperateManager;
import com.norvinor.library.adapter.CheatExpandableAdapter;
import com.norvinor.library.bean.ArchiveBean;
import com.norvinor.library.bean.CheatAddResult;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OperateConfig;
import com.norvinor.library.callback.ArchiveManager;
import com.norvinor.library.callback.CheatController;
import com.norvinor.library.db.DBHelper;
import com.norvinor.library.db.entity.ArchiveRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 宿主示例：在菜单列表中开启金手指列表（FAST_CHEAT）和存档列表（FAST_ARCHIVE），交入基于内存数据的
 * CheatController 与 ArchiveManager。
 * 两个列表由悬浮层的快捷菜单打开：点击 layout_cheat / layout_archive 时，FastMenuLayout 先以
 * FAST_CHEAT / FAST_ARCHIVE 通知宿主的 MenuListener.onMenuClicked（这里是 GameActivity），再自己
 * new CheatListDialog / ArchiveListDialog 并显示，所以宿主不再另开一个。
 */
public final class ExampleHost {

    private ExampleHost() {
    }

    /**
     * 须在游戏界面创建悬浮层之前调用：快捷菜单创建时按菜单列表决定显示哪些入口
     */
    public static void install(Cheats cheats, Archives archives) {
        OperateManager.setCheatController(cheats);
        OperateManager.setArchiveManager(archives);
        // 宿主自己的按键配置：只有一个摇杆，位置取默认
        OperateConfig config = new OperateConfig.Builder(new LinkedHashSet<>(), 1).build();
        // The overlay offers the menus listed here; FAST_CHEAT and FAST_ARCHIVE must be among them
        // for layout_cheat and layout_archive to be visible, which ExampleHostTest checks.
        OperateManager.setOperateConfigMenus(config, Menu.FAST_CHEAT, Menu.FAST_ARCHIVE, Menu.FAST_SETTING, Menu.BOTTOM_EXIT);
    }

    private static String now() {
        // A new formatter on each call; the pattern is fixed and the time is local, so string
        // order matches time order within one time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 金手指：一组单选的代码，用户添加的代码排在前面；数据只在内存里
     */
    public static class Cheats implements CheatController {
        /**
         * The fixed name labels the data and also keys saveCheat's store, which the test reads
         * under this name.
         */
        private static final String GAME = "示例游戏";
        /**
         * saveCheat 存下的数据，键为游戏名
         */
        public final Map<String, String> store = new HashMap<>();
        /**
         * setCheatEnable 收到的开关，每次一行：组 项 起始 长度 开关 是否组
         */
        public final List<String> switches = new ArrayList<>();
        /**
         * getCheatData hands out this very object, so changes the dialog makes to its cheat list
         * show up here, as the deletion test checks.
         */
        private final CheatDataBean data = new CheatDataBean();

        public Cheats() {
            CheatGroupBean money = new CheatGroupBean("金钱", "", false, false);
            // Wrapped in an ArrayList because Arrays.asList is fixed-size and the group's list
            // must accept added and removed codes.
            money.setChildren(new ArrayList<>(Arrays.asList(
                    new CheatChildBean("金钱 9999", "V[1]=9999"), new CheatChildBean("金钱清零", "V[1]=0"))));
            data.setGameName(GAME);
            data.setCheatList(new ArrayList<>(Arrays.asList(money)));
        }

        @Override
        public void saveCheat(String key, String value) {
            // Each save overwrites the key, so only the latest text for a game is kept; the test
            // checks that text after a deletion.
            store.put(key, value);
        }

        @Override
        public String getCheatValue(String key) {
            // 示例的代码原样存放
            return key;
        }

        @Override
        public boolean hasCheat(int position, int startIndex, int length) {
            // 删除前询问，返回 true 才从列表移除；有引擎的宿主在此关掉从 startIndex 起的 length 条指令
            return true;
        }

        /**
         * Fixed answers: with no engine behind it, the example always reports a running game that
         * is not paused.
         */
        @Override
        public boolean isRunning() {
            return true;
        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public String getCheatPath() {
            // 用作代码输入框的提示
            return "例：V[1]=9999";
        }

        @Override
        public String toJson(CheatDataBean cheatData) {
            // fastjson builds the text from the bean's getters, so it contains each code's
            // description, which the deletion test searches for.
            return JSON.toJSONString(cheatData);
        }

        @Override
        public String getGameName() {
            return GAME;
        }

        @Override
        public String getCurrentName() {
            return GAME;
        }

        @Override
        public CheatDataBean getCheatData() {
            return data;
        }

        @Override
        public void saveCheatData(String json, CheatDataBean cheatData) {
            // 数据就在内存里，不另存文件
        }

        @Override
        public void setCheatIndexes(String name, List<Integer> indexes) {
            // 删除的位置已在 hasCheat 中逐个放行
        }

        @Override
        public void setCheatEnable(int groupPosition, int childPosition, int startIndex, int length, boolean enable, boolean isGroup) {
            // One space-separated line per call in parameter order, so a test compares whole calls
            // as strings; enabling child 0 of group 1 at start 1 with length 1 gives "1 0 1 1 true
            // false".
            switches.add(groupPosition + " " + childPosition + " " + startIndex + " " + length + " " + enable + " " + isGroup);
        }

        @Override
        public void addCheatItem(String name, int position, String desc, String code) {
        }

        @Override
        public boolean isCheatEnabled() {
            return true;
        }

        @Override
        public CheatAddResult createCheatGroup(String desc, String code, int position, int startIndex, CheatGroupBean group) {
            // Accepts every group and counts it as one instruction, the same as addCheat.
            return new CheatAddResult(true, desc, code, null, 1);
        }

        @Override
        public CheatAddResult addCheat(String desc, String code, boolean isFolder) {
            // 每条代码算一条指令，不做格式检查
            return new CheatAddResult(true, desc, code, null, 1);
        }

        @Override
        public void updateCheat(String name, String desc, String code) {
        }

        @Override
        public boolean showCheatDialog(Dialog dialog, View view, CheatExpandableAdapter adapter, CheatGroupBean groupBean, CheatChildBean childBean, int position) {
            // 用库自带的编辑弹窗
            return false;
        }

        @Override
        public boolean showGroupDialog(Dialog dialog, View view, CheatExpandableAdapter adapter, boolean isSave) {
            // As in showCheatDialog, false leaves the dialog to the library.
            return false;
        }
    }

    /**
     * 存档：内存里的用户存档（类型 0，id 为存档位），加上 DBHelper 里下载的存档（类型 9）
     */
    public static class Archives implements ArchiveManager {
        /**
         * Host saves in insertion order; ids come from nextId and are never reused, so deleting 1
         * from ids 1, 2, 3 leaves 2 and 3.
         */
        public final List<ArchiveBean> saves = new ArrayList<>();
        private int nextId = 1;

        public Archives() {
            // Two starting saves get ids 1 and 2, so the next insert gets 3.
            insertArchive();
            insertArchive();
        }

        @Override
        public boolean isArchiveEnabled() {
            return true;
        }

        @Override
        public void insertArchive() {
            // Type 0 with no picture marks a host save, and the name is the fixed prefix followed
            // by the id.
            saves.add(new ArchiveBean(nextId, "存档 " + nextId, now(), null, 0));
            nextId++;
        }

        @Override
        public void deleteArchive(int id) {
            // 存档位与下载存档的 id 假定不重
            if (!saves.removeIf(a -> a.getId() == id)) {
                DBHelper.getInstance().deleteArchive(id);
            }
        }

        @Override
        public void coverArchive(int id) {
            // Keeps the slot's id, name and place in the list and only stamps a new time; an
            // unknown id changes nothing.
            for (int i = 0; i < saves.size(); i++) {
                if (saves.get(i).getId() == id) {
                    saves.set(i, new ArchiveBean(id, saves.get(i).getName(), now(), null, 0));
                }
            }
        }

        @Override
        public void shareArchive(ArchiveBean archive) {
            // 有分享服务的宿主在此上传存档
        }

        @Override
        public void readArchive(int id) {
            // 有引擎的宿主在此读档
        }

        @Override
        public List<ArchiveBean> getArchiveList() {
            // A new list on each call: host saves first, then every DBHelper row; two saves and
            // one stored row give three entries, with the row last.
            List<ArchiveBean> list = new ArrayList<>(saves);
            for (ArchiveRecord record : DBHelper.getInstance().getAllArchives()) {
                // Type 9 with the record's local picture path marks a download; the record's file
                // time becomes the entry's time.
                list.add(new ArchiveBean(record.getId(), record.getName(), record.getFileTime(), record.getLocalPicturePath(), 9));
            }
            return list;
        }
    }
}
