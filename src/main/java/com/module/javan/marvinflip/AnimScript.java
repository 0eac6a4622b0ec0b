/*
 * Holds an ordered list of drawable resource ids used as animation frames.
 */
package com.module.javan.marvinflip;

import java.util.ArrayList;

public class AnimScript {
    private ArrayList<Integer> drawable_list = new ArrayList<>();

    public void addFrame(int drawable_ref){
        drawable_list.add(drawable_ref);
    }

    public void remove(int index){
        drawable_list.remove(index);
    }
    /**
     * Removes only the entry at index, the same as remove.
     */
    public void clear(int index){
        drawable_list.remove(index);
    }

    /**
     * Returns the live list, so the caller's changes show here.
     */
    public ArrayList<Integer> getAllPiles(){
        return drawable_list;
    }
}
