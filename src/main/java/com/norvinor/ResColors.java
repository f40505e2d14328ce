/*
 * Re-exports three colour ids from the generated R class: the indicator's checked and normal
 * colours and the normal title text colour.
 */
package com.norvinor;

/**
 * Colour resource ids used by the code, named after com.norvinor.easyrpg.R.color.
 */
public final class ResColors {

    public static final int indicator_checked = com.norvinor.easyrpg.R.color.indicator_checked;
    public static final int indicator_normal = com.norvinor.easyrpg.R.color.indicator_normal;
    public static final int text_title_normal = com.norvinor.easyrpg.R.color.text_title_normal;
}
