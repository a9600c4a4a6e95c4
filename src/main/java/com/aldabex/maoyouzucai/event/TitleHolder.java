/*
 * Wraps one String in a public mutable field set by the constructor.
 */
package com.aldabex.maoyouzucai.event;

public class TitleHolder {

  public String value;

  public TitleHolder(String s) {
    this.value = s;
  }
}
