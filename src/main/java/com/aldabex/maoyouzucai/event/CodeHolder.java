/*
 * Wraps one int in a public mutable field set by the constructor.
 */
package com.aldabex.maoyouzucai.event;

public class CodeHolder {

  public int value;

  public CodeHolder(int value) {
    this.value = value;
  }
}
