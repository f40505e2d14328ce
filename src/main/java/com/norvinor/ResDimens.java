/*
 * Re-exports dimension ids from the generated R class under the same names. Each value is a
 * resource id to resolve through Resources, not a size in pixels.
 */
package com.norvinor;

/**
 * Dimension resource ids used by the code, named after com.norvinor.easyrpg.R.dimen.
 */
public final class ResDimens {

    public static final int qb_px_1 = com.norvinor.easyrpg.R.dimen.qb_px_1;
    public static final int qb_px_15 = com.norvinor.easyrpg.R.dimen.qb_px_15;
    public static final int qb_px_160 = com.norvinor.easyrpg.R.dimen.qb_px_160;
    public static final int qb_px_25 = com.norvinor.easyrpg.R.dimen.qb_px_25;
    public static final int qb_px_30 = com.norvinor.easyrpg.R.dimen.qb_px_30;
    public static final int qb_px_60 = com.norvinor.easyrpg.R.dimen.qb_px_60;
    public static final int qb_px_80 = com.norvinor.easyrpg.R.dimen.qb_px_80;
}
