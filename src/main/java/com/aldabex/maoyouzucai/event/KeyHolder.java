/*
 * Holds a single String value in a public field, assigned at construction.
 */
package com.aldabex.maoyouzucai.event;

public class KeyHolder {

  public String value;

  public KeyHolder(String value) {
    this.value = value;
  }
}
