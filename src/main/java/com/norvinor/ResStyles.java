/*
 * Re-exports the single style id AiWuDialog from the generated R class.
 */
package com.norvinor;

/**
 * Style resource ids used by the code, named after com.norvinor.easyrpg.R.style.
 */
public final class ResStyles {

    public static final int AiWuDialog = com.norvinor.easyrpg.R.style.AiWuDialog;
}
