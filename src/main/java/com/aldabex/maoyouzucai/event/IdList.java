/*
 * Stores the given ArrayList reference as is, so later changes to it show through.
 */
package com.aldabex.maoyouzucai.event;

import java.util.ArrayList;

public class IdList {

  public ArrayList<Integer> ids;

  public IdList(ArrayList<Integer> ids) {
    this.ids = ids;
  }
}
