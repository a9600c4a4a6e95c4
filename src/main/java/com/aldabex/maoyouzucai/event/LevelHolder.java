/*
 * Wraps one int in a public mutable field set by the constructor.
 */
package com.aldabex.maoyouzucai.event;

public class LevelHolder {

  public int value;

  public LevelHolder(int value) {
    this.value = value;
  }
}
