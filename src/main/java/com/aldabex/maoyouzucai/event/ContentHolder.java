/*
 * Holds a single String value in a public field, assigned at construction.
 */
package com.aldabex.maoyouzucai.event;

public class ContentHolder {

  public String value;

  public ContentHolder(String value) {
    this.value = value;
  }
}
