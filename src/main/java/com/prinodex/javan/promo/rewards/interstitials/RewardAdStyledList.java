/*
 * Holds one RewardFullAd per tag in a HashMap and picks which to show, by tag or by highest
 * priority, keeping the pick as the current selection. getRewardCallback reads that selection's
 * callback, so showAd, select or selectHigh must have set it first. The request engine copies the
 * live key set and installs itself on every entry through addRewardCallback.
 */
package com.prinodex.javan.promo.rewards.interstitials;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class RewardAdStyledList {
  private HashMap<String, RewardFullAd> rewardFullAdHashMap = new HashMap<>();
  /**
   * Current pick; null after an unknown tag or when no entry qualifies by priority.
   */
  private RewardFullAd selectionRewardFullAd;
  public UserAdDisplayCallback getRewardCallback(){
    return selectionRewardFullAd.getUserAdDisplayCallback();
  }
  public void addRewardCallback(UserAdDisplayCallback userAdDisplayCallback){
      for(RewardFullAd f : rewardFullAdHashMap.values()){
          f.setUserAdDisplayCallback(userAdDisplayCallback);
      }
  }
  public void put(Context context, String tag, String rewardID){
      // Duplicate tags are ignored: the entry put first keeps its reward ID.
      if (rewardFullAdHashMap.containsKey(tag))return;
      RewardFullAd rewardFullAd = new RewardFullAd();
      rewardFullAd.setAdUsageID(rewardID);
      rewardFullAd.setRequestContext(context);
      rewardFullAd.setPrimaryTag(tag);
      rewardFullAdHashMap.put(tag, rewardFullAd);
  }
  public void put(Context context, String tag, String rewardID, boolean isManaged){
      // Like the three-argument put, but also records the managed flag.
      if (rewardFullAdHashMap.containsKey(tag))return;
      RewardFullAd rewardFullAd = new RewardFullAd();
      rewardFullAd.setAdUsageID(rewardID);
      rewardFullAd.setRequestContext(context);
      rewardFullAd.setPrimaryTag(tag);
      rewardFullAd.setManaged(isManaged);
      rewardFullAdHashMap.put(tag, rewardFullAd);
  }
  public void remove(String key){
      try {
          // An absent key leaves the map unchanged.
          rewardFullAdHashMap.remove(key);
      }catch (Exception e){

      }
  }
  //Show Single Ad by Tag
  public void showAd(AppCompatActivity appCompatActivity, String primaryTagKey){
        // An unknown tag sets the selection to null and shows nothing.
        selectionRewardFullAd = rewardFullAdHashMap.get(primaryTagKey);
        if(selectionRewardFullAd!=null){
            selectionRewardFullAd.showAd(appCompatActivity);
        }
  }
  //Show Ad with Priority or exact Tag(RewardID)
  public void showAd(AppCompatActivity appCompatActivity, String primaryTagKey, int priorityLevel){
      // For example level 0 shows the entry under the tag, while level 2 shows the top-priority
      // entry whatever the tag.
      if(priorityLevel<1){
          selectionRewardFullAd = rewardFullAdHashMap.get(primaryTagKey);
      }else{
          selectionRewardFullAd = getHighImportanceAd();
      }
      if(selectionRewardFullAd!=null){
          selectionRewardFullAd.showAd(appCompatActivity);
      }
  }
  public void select(String primaryTagKey){
      selectionRewardFullAd = rewardFullAdHashMap.get(primaryTagKey);
  }
  public void selectHigh(String primaryTagKey){
    // Ignores the tag and picks by priority, like showAd with a level of 1 or more.
    selectionRewardFullAd = getHighImportanceAd();
  }
  private RewardFullAd getHighImportanceAd(){
      // The first match in HashMap order wins, and when no priority is positive the target is 0,
      // so an entry with priority 0 is returned.
      for (RewardFullAd rewardFullAd : rewardFullAdHashMap.values()){
          if(rewardFullAd.getPriority() == getHighestPriorityNum()){
              return rewardFullAd;
          }
      }
    return null;
  }
  private int getHighestPriorityNum(){
      ArrayList<Integer>items = new ArrayList<>();
      for (RewardFullAd rewardFullAd : rewardFullAdHashMap.values()){
          if(rewardFullAd.getPriority()>0)items.add(rewardFullAd.getPriority());
      }
      Collections.sort(items);
      if(items.isEmpty())return 0;
      return items.get(items.size()-1);
  }
  //Return all Keys in List.
  public Collection<String> getKeyBasket(){
    // A live view of the map's keys, so later puts and removes show through it.
    return rewardFullAdHashMap.keySet();
  }
  public Collection<RewardFullAd> getRewardFullAdBasket(){
      return rewardFullAdHashMap.values();
  }
  public RewardFullAd getItem(String key){
    return rewardFullAdHashMap.get(key);
  }
  public void clear(){
        rewardFullAdHashMap.clear();
  }
  public int size(){
      return rewardFullAdHashMap.size();
  }
  public boolean isEmpty(){
      return rewardFullAdHashMap.isEmpty();
  }
}
