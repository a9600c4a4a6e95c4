/*
 * Wraps one int in a public mutable field set by the constructor.
 */
package com.aldabex.maoyouzucai.event;

public class PositionHolder {

  public int value;

  public PositionHolder(int value) {
    this.value = value;
  }
}
