/*
 * Re-exports the loading animation id from the generated R class.
 */
package com.norvinor;

/**
 * Animation resource ids used by the code, named after com.norvinor.easyrpg.R.anim.
 */
public final class ResAnims {

    public static final int loading_anim = com.norvinor.easyrpg.R.anim.loading_anim;
}
