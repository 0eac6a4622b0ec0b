/*
 * Keeps one FullAdDisplay per tag in a HashMap and chooses which one to show, by exact tag or by
 * highest priority. The chosen entry is kept as the selection, which getRewardCallback reads, so a
 * show or select call must come first. Request engines read the live key set and set a shared
 * callback on all entries through addRewardCallback.
 */
package com.prinodex.javan.promo.interstitials;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class FullAdStyledListMap {
  private HashMap<String, FullAdDisplay> fullAdHashMap = new HashMap<>();
  /**
   * Last entry picked by showAd, select or selectHigh; an unknown tag or no priority match leaves
   * it null.
   */
  private FullAdDisplay selectionFullAdDisplay;
  public UserAdDisplayCallback getRewardCallback(){
    return selectionFullAdDisplay.getUserAdDisplayCallback();
  }
  public void addRewardCallback(UserAdDisplayCallback userAdDisplayCallback){
      for(FullAdDisplay f : fullAdHashMap.values()){
          f.setUserAdDisplayCallback(userAdDisplayCallback);
      }
  }
  public void put(Context context, String tag, String fullAdID){
      // A tag already present is ignored, so the first ID put under a tag stays.
      if (fullAdHashMap.containsKey(tag))return;
      FullAdDisplay fullAdDisplay = new FullAdDisplay();
      fullAdDisplay .setAdUsageID(fullAdID);
      fullAdDisplay .setRequestContext(context);
      fullAdDisplay .setPrimaryTag(tag);
      fullAdHashMap.put(tag, fullAdDisplay );
  }
  public void put(Context context, String tag, String fullAdID, boolean isManaged){
      if (fullAdHashMap.containsKey(tag))return;
      FullAdDisplay fullAdDisplay = new FullAdDisplay();
      fullAdDisplay .setAdUsageID(fullAdID);
      fullAdDisplay .setRequestContext(context);
      fullAdDisplay .setPrimaryTag(tag);
      fullAdDisplay.setManaged(isManaged);
      fullAdHashMap.put(tag, fullAdDisplay );
  }
  public void remove(String key){
      try {
          fullAdHashMap.remove(key);
      }catch (Exception e){

      }
  }
  //Show Single Ad by Tag
  public void showAd(AppCompatActivity appCompatActivity, String primaryTagKey){
        selectionFullAdDisplay = fullAdHashMap.get(primaryTagKey);
        if(selectionFullAdDisplay !=null){
            selectionFullAdDisplay.showAd(appCompatActivity);
        }
  }
  //Show Ad with Priority or exact Tag(RewardID)
  public void showAd(AppCompatActivity appCompatActivity, String primaryTagKey, int priorityLevel){
      // Levels 0 and below pick by tag; any level from 1 up ignores the tag and takes the
      // highest-priority entry.
      if(priorityLevel<1){
          selectionFullAdDisplay = fullAdHashMap.get(primaryTagKey);
      }else{
          selectionFullAdDisplay = getHighImportanceAd();
      }
      if(selectionFullAdDisplay !=null){
          selectionFullAdDisplay.showAd(appCompatActivity);
      }
  }
  public void select(String primaryTagKey){
      selectionFullAdDisplay = fullAdHashMap.get(primaryTagKey);
  }
  public void selectHigh(String primaryTagKey){
    // The tag argument is not consulted; the choice rests on priority alone.
    selectionFullAdDisplay = getHighImportanceAd();
  }
  private FullAdDisplay getHighImportanceAd(){
      // Returns the first entry, in HashMap order, whose priority equals the highest positive one;
      // with priorities 3, 5, 5 either 5 may win, and with no positive priority an entry with
      // priority 0 is picked.
      for (FullAdDisplay fullAdDisplay : fullAdHashMap.values()){
          if(fullAdDisplay.getPriority() == getHighestPriorityNum()){
              return fullAdDisplay;
          }
      }
    return null;
  }
  private int getHighestPriorityNum(){
      ArrayList<Integer>items = new ArrayList<>();
      for (FullAdDisplay fullAdDisplay : fullAdHashMap.values()){
          // Only positive priorities are collected, so none gives 0.
          if(fullAdDisplay.getPriority()>0)items.add(fullAdDisplay.getPriority());
      }
      Collections.sort(items);
      if(items.isEmpty())return 0;
      return items.get(items.size()-1);
  }
  //Return all Keys in List.
  public Collection<String> getKeyBasket(){
    // The map's live key view, so a caller that needs a list that does not change must copy it, as
    // the engine's attach does.
    return fullAdHashMap.keySet();
  }
  public Collection<FullAdDisplay> getFullAdBasket(){
      return fullAdHashMap.values();
  }
  public FullAdDisplay getItem(String key){
    return fullAdHashMap.get(key);
  }
  public void clear(){
        fullAdHashMap.clear();
  }
  public int size(){
      return fullAdHashMap.size();
  }
  public boolean isEmpty(){
      return fullAdHashMap.isEmpty();
  }
}
