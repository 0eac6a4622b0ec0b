/*
 * Turns the text of an attached TextHolder into a set of distinct non-empty lines, lets callers
 * test, add and remove lines, and renders the set back as sorted text. build() must run before any
 * other set method, because singleProofList stays null until then. Each call to build() discards
 * earlier adds and deletes and rereads the holder. toTextHolder returns a new holder and leaves
 * the attached one unchanged.
 */
package com.dorvaro.players.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class TextListObject {

    /**
     * Null until build(); getSingleProofList hands out this same set, so changes made through that
     * reference show here.
     */
    private HashSet<String> singleProofList;
    private final TextHolder textHolder;

    //__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public TextListObject(TextHolder textHolder) {
        this.textHolder = textHolder;
    }

    //__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public void build() {
        singleProofList = new HashSet<>();
        String[] singleLines;
        // Passing this makes copyContent return the text rather than null.
        String content = textHolder.copyContent(this);
        // Splits on "\n" only, so a "\r" before it stays part of the line; trailing empty strings
        // are dropped, e.g. "a\n\nb\n" gives "a", "", "b", and duplicates collapse in the set.
        singleLines = content.split("\n");
        for (String lineText : singleLines) {
            // Only truly empty lines are skipped; a line of spaces is kept.
            if (!lineText.equals("")) {
                singleProofList.add(lineText);
            }
        }
    }

//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public boolean contains(String lineToFind) {
        return singleProofList.contains(lineToFind);
    }

//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public void deleteFromThis(String lineToDelete) {
        singleProofList.remove(lineToDelete);
    }

    //__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public void deleteBatch(HashSet<String> lineList) {
        // Lines that are not in the set are ignored.
        for (String lineText : lineList) {
            singleProofList.remove(lineText);
        }
    }

//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public void addToThis(String lineToAdd) {
        singleProofList.add(lineToAdd);
    }

//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public TextHolder toTextHolder() {
        // Sorts a copy in natural String order, by char code, so uppercase comes before lowercase:
        // {"b","A","a"} becomes "A\na\nb\n", with every line, the last included, ending in "\n".
        ArrayList<String> sortedList = new ArrayList<>(singleProofList);
        Collections.sort(sortedList);
        StringBuilder sortedContent = new StringBuilder();
        for (String line : sortedList) {
            sortedContent.append(line).append("\n");
        }
        TextHolder newTextHolder = new TextHolder();
        newTextHolder.takeFromVariable(sortedContent);
        return newTextHolder;
    }

    //__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public ArrayList<String> getStringLinesArray() {
        // Returns a new sorted copy, so changes to the list don't affect the set.
        ArrayList<String> sortedList = new ArrayList<>(singleProofList);
        Collections.sort(sortedList);
        return sortedList;
    }

    //__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public int size() {
        return singleProofList.size();
    }

    //__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public boolean isEmpty() {
        return singleProofList.isEmpty();
    }

    //__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public Iterator<String> iterator() {
        // Iterates the live set in hash order, not sorted order; remove() through it changes the
        // set.
        return singleProofList.iterator();
    }


    //__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public TextHolder getAttachedTextHolder() {
        return textHolder;
    }

    //__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##//__><##
    public HashSet<String> getSingleProofList() {
        return singleProofList;
    }

}
