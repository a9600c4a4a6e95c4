/*
 * Wraps one String in a public mutable field set by the constructor.
 */
package com.aldabex.maoyouzucai.event;

public class SubtitleHolder {

  public String value;

  public SubtitleHolder(String value) {
    this.value = value;
  }
}
