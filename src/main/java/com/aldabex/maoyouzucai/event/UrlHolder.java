/*
 * Holds a single String value in a public field, assigned at construction.
 */
package com.aldabex.maoyouzucai.event;

public class UrlHolder {

  public String value;

  public UrlHolder(String value) {
    this.value = value;
  }
}
