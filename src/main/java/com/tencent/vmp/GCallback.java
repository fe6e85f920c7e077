/*
 * One callback that hands the game an int effects level to apply.
 */
package com.tencent.vmp;

/**
 * The game's receiver of the picture level a vendor's thermal state asks for.
 */
public interface GCallback {
    void changeSpecialEffects(int level);
}
