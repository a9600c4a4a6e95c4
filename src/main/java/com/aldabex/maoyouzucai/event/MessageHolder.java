/*
 * Wraps one String in a public mutable field set by the constructor.
 */
package com.aldabex.maoyouzucai.event;

public class MessageHolder {

  public String value;

  public MessageHolder(String value) {
    this.value = value;
  }
}
