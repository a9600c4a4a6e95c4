/*
 * Holds a single String value in a public field, assigned at construction.
 */
package com.aldabex.maoyouzucai.event;

public class DescriptionHolder {

  public String value;

  public DescriptionHolder(String value) {
    this.value = value;
  }
}
