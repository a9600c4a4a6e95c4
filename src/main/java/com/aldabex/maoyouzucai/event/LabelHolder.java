/*
 * Wraps one String in a public mutable field set by the constructor.
 */
package com.aldabex.maoyouzucai.event;

public class LabelHolder {

  public String value;

  public LabelHolder(String value) {
    this.value = value;
  }
}
