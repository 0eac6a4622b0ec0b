package com.prinodex.javan.promo.gui;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

/**
 * This is a component to which you can add a generic interface of an interstitialAd object to display ads
 * and pull it regardless of the type of the object.
 */
public class PolymorismAd {
    /**
     * Holds one of three ad kinds. displayAd picks the first usable one in the order rewarded,
     * interstitial, rewarded interstitial.
     */
    private RewardedAd rewardedAd;
    private InterstitialAd interstitialAd;
    private RewardedInterstitialAd rewardedInterstitialAd;


    private OnUserEarnedRewardListener onUserEarnedRewardListener;

    private int counter = 0;

    /**
     * Validates the configured ad object and shows it to the user.
     */
    public void showAdForm(AppCompatActivity activity) {
        // Validation throws before anything is shown when no ad has been set.
        validateAdShowQuery();
        displayAd(activity);
    }

    /**
     * Pulls the main ad interstitialAd.
     * Conforms the non-null interstitial type,
     * {@link #rewardedAd}
     */
    private void displayAd(AppCompatActivity activity) {

        // The two rewarded kinds need a reward listener. Without one they are skipped and the next
        // kind is tried.
        if (rewardedAd != null && onUserEarnedRewardListener != null) {
            rewardedAd.show(activity, onUserEarnedRewardListener);
        } else if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else if (rewardedInterstitialAd != null && onUserEarnedRewardListener != null) {
            rewardedInterstitialAd.show(activity, onUserEarnedRewardListener);
        }
    }

    /**
     * Tries to find the very ad object.
     * Can conclude two responses:
     * 1- find out whether there are more than one singular ad interstitialAd object.
     * 2- find out whether all of the ad interstitialAd objects are equals to null.
     * Whichever condition occurs, an exception is thrown.
     */
    private void validateAdShowQuery() {
        // Reset on every call so that an earlier validation does not carry over.
        counter = 0;
        if (rewardedAd != null) {
            counter++;
        }
        if (interstitialAd != null) {
            counter++;
        }
        if (rewardedInterstitialAd != null) {
            counter++;
        }
        if (counter > 1) {
            throw new RuntimeException("!OH Noooooo! \"Your adShow Query has been declined. You can work with only one type of InterstitialAd of 3 types.\"");
        } else if (counter == 0) {
            // Thrown when all three ad fields are null.
            throw new RuntimeException("Please add an interstitial type that is not equal to null.");
        }
    }

    /**
     * Each setter replaces only its own field. Setting one kind does not clear the other two.
     */
    public void setAdShape(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setAdShape(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    public void setAdShape(RewardedInterstitialAd rewardedInterstitialAd) {
        this.rewardedInterstitialAd = rewardedInterstitialAd;
    }

    /**
     * The listener that the two rewarded kinds need to be shown.
     */
    public void setOnUserEarnedRewardListener(OnUserEarnedRewardListener onUserEarnedRewardListener) {
        this.onUserEarnedRewardListener = onUserEarnedRewardListener;
    }

}
