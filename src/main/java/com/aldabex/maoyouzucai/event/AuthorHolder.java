/*
 * Wraps one String in a public mutable field set by the constructor.
 */
package com.aldabex.maoyouzucai.event;

public class AuthorHolder {

  public String value;

  public AuthorHolder(String value) {
    this.value = value;
  }
}
