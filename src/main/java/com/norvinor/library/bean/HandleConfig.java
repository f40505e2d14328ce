package com.norvinor.library.bean;

import android.text.TextUtils;

import com.norvinor.ResStrings;
import com.norvinor.library.App;
import com.norvinor.library.util.HandleConfigStore;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Describes one gamepad mapping profile: a numeric id, whether it is in use, and a key map from
 * string keys to integer values. The display name comes from HandleConfigStore when one is stored
 * there; otherwise it is built from the handle_map string and the id.
 */
public class HandleConfig implements Serializable {
    private int id;
    private boolean using;

    public HashMap<String ,Integer> keyMap= new HashMap<>();

    public HandleConfig() {
    }

    public HandleConfig(boolean using, int id) {
        this.using = using;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Ids 1 to 10 append the matching Chinese numeral, so id 3 gives the handle_map text followed
     * by 三. Any other id, such as 0, gets 默认 in front instead.
     */
    public String getName() {
        String name = HandleConfigStore.getInstance().getConfigName(id);
        if (!TextUtils.isEmpty(name)) return name;
        String main = App.getAppContext().getString(ResStrings.handle_map);
        switch (id) {
            case 1:
                return main + "一";
            case 2:
                return main + "二";
            case 3:
                return main + "三";
            case 4:
                return main + "四";
            case 5:
                return main + "五";
            case 6:
                return main + "六";
            case 7:
                return main + "七";
            case 8:
                return main + "八";
            case 9:
                return main + "九";
            case 10:
                return main + "十";
            default:
                return "默认"+main;
        }
    }

    public boolean isUsing() {
        return using;
    }
    /**
     * Scans the keys split on ':'. A two-part key with no '+' or '-', or any three-part key, makes
     * the result true. For example, "a:b" and "a:b:c" give true, "a:+b" does not, and one-part
     * keys never do.
     */
    public boolean multiHandle(){
        if (keyMap!=null){
            for (String key : keyMap.keySet()) {
                String[] split = key.split(":");
                switch (split.length){
                    case 2:
                        if (!key.contains("+") && !key.contains("-")){
                            return true;
                        }
                        break;
                    case 3:
                        return true;
                }
            }
        }
        return false;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }
}
