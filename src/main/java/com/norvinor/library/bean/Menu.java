package com.norvinor.library.bean;

/**
 * Menu entries, each tagged with a placement code: 1 marks the bottom menu and 2 the fast menu,
 * read back through isBottomMenu and isFastMenu.
 */
public enum Menu {
    BOTTOM_EXIT(1),
    BOTTOM_RELOAD(1),
    BOTTOM_SOUND(1),
    BOTTOM_BIOS(1),
    BOTTOM_SHAKE(1),
    BOTTOM_SETTING(1),
    BOTTOM_OPERATE(1),
    BOTTOM_HANDLE(1),
    BOTTOM_SWITCH_DISC(1),
    BOTTOM_FIGHT(1),

    FAST_CHEAT(2),
    FAST_SNAP(2),
    FAST_SPEED(2),
    FAST_ORIENTATION(2),
    FAST_TOUCH(2),
    FAST_ARCHIVE(2),
    FAST_SETTING(2),
    FAST_MEMORY(2);

    private int gravity;

    Menu(int gravity) {
        this.gravity = gravity;
    }

    public boolean isBottomMenu() {
        return gravity == 1;
    }

    public boolean isFastMenu() {
        return gravity == 2;
    }

}
