/*
 * Holds a single String value in a public field, assigned at construction.
 */
package com.aldabex.maoyouzucai.event;

public class NameHolder {

  public String value;

  public NameHolder(String s) {
    this.value = s;
  }
}
