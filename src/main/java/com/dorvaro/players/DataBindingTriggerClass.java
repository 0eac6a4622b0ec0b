package com.dorvaro.players;

/**
 * This class only triggers apps that use data binding compiler
 * can't be used in real code
 */

public class DataBindingTriggerClass {
}
