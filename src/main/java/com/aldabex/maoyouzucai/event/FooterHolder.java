/*
 * Wraps one String in a public mutable field set by the constructor.
 */
package com.aldabex.maoyouzucai.event;

public class FooterHolder {

  public String value;

  public FooterHolder(String s) {
    this.value = s;
  }
}
