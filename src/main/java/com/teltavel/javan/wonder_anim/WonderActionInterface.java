/*
 * Called by WonderActivity: onPost after the start delay, onClose before closing.
 */
package com.teltavel.javan.wonder_anim;

import androidx.appcompat.app.AppCompatActivity;

public interface WonderActionInterface {
    void onPost(AppCompatActivity activity);
    void onClose();
}
