/*
 * Wraps one int in a public mutable field set by the constructor.
 */
package com.aldabex.maoyouzucai.event;

public class WidthHolder {

  public int value;

  public WidthHolder(int value) {
    this.value = value;
  }
}
