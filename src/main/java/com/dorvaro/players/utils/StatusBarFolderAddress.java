/*
 * Builds a breadcrumb path: the storage type label followed by each entered folder, joined with
 * ">". For example, type "S" after enter("A") and enter("B") gives "S>A>B", and out() takes it
 * back to "S>A".
 */
package com.dorvaro.players.utils;

import java.util.ArrayList;

public class StatusBarFolderAddress {
    ArrayList<String> locationRegistry = new ArrayList<>();

    String storageType;

    public StatusBarFolderAddress(){

    }

    public void enter(String folderName) {
        locationRegistry.add(folderName);
    }

    public void out() {
        // Calling out with no folders entered throws IndexOutOfBoundsException.
        locationRegistry.remove(locationRegistry.size() - 1);
    }

    public String getPath(){
        StringBuilder builder = new StringBuilder();

        builder.append(storageType);

        for (String location : locationRegistry) {
            builder.append(">").append(location);
        }

        return builder.toString();
    }

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }
}
