/*
 * Builds random IDs of one uppercase letter followed by seven digits, such as "K0493817". No check
 * is made for repeats, so two calls can return the same ID.
 */
package com.dorvaro.players.utils;

import android.util.Log;

import java.util.Random;

public class UserIDMaker {

    Random random = new Random();

    char[] alphabet = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    char letter;

    public UserIDMaker() {
    }

    //▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲

    public String create() {
        // Each of the seven digits is 0 to 9 and leading zeros are kept, giving 26 × 10^7 possible
        // IDs.
        int[] randomNumbers = new int[7];
        for (int index = 0; index <= 6; index++) {
            randomNumbers[index] = random.nextInt(10);
        }
        StringBuilder numbersAsString = new StringBuilder();
        for (int index = 0; index < randomNumbers.length; index++) {
            numbersAsString.append(randomNumbers[index]);
        }
        letter = alphabet[random.nextInt(26)];
        String userIDStamp = letter + numbersAsString.toString();

        return userIDStamp.toUpperCase();
    }

    public void printSamples() {
        // Logs 99 samples, for index 1 to 99.
        for (int index = 1; index < 100; index++) {
            Log.d("UserIDMaker#:", ">>" + create());
        }
    }
}
