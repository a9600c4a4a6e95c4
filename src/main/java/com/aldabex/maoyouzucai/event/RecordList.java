/*
 * Carries a list of GunQiuMatchs.Record. The field is package-private, so code in other packages
 * reads it through getRecords.
 */
package com.aldabex.maoyouzucai.event;

import com.aldabex.maoyouzucai.network.models.GunQiuMatchs;

import java.util.List;

public class RecordList {

  List<GunQiuMatchs.Record> records;

  public RecordList(List<GunQiuMatchs.Record> records) {
    this.records = records;
  }

  public List<GunQiuMatchs.Record> getRecords() {
    return records;
  }
}
