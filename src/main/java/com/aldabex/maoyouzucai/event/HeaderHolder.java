/*
 * Wraps one String in a public mutable field set by the constructor.
 */
package com.aldabex.maoyouzucai.event;

public class HeaderHolder {

  public String value;

  public HeaderHolder(String value) {
    this.value = value;
  }
}
