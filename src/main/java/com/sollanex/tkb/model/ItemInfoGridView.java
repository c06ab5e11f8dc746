/*
 * Extends a menu entry with an id, a group, a click background and a visibility flag, and orders
 * entries by id alone.
 */
package com.sollanex.tkb.model;

public class ItemInfoGridView extends ItemInfo implements Comparable<ItemInfoGridView> {
  public int id;

  public int group;

  /**
   * 点击背景
   */
  public int clickBackgroud;
  /**
   * item是否显示
   */
  public boolean itemIsShow;

  public ItemInfoGridView(int id, int group, int icon, int text, int clickBackgroud, Class<?> cls, boolean itemIsShow) {
    super(icon, text, cls);
    this.clickBackgroud = clickBackgroud;
    this.itemIsShow = itemIsShow;
    this.id = id;
    this.group = group;
  }

  /**
   * Leaves id and group at 0, so entries made this way all compare as equal to one another.
   */
  public ItemInfoGridView(int icon, int text, int clickBackgroud, Class<?> cls, boolean itemIsShow) {
    super(icon, text, cls);
    this.clickBackgroud = clickBackgroud;
    this.itemIsShow = itemIsShow;
  }

  /**
   * Also leaves itemIsShow false along with id and group at 0.
   */
  public ItemInfoGridView(int icon, int text, int clickBackgroud, String clsName) {
    super(icon, text, clsName);
    this.clickBackgroud = clickBackgroud;
  }

  @Override
  public int compareTo(ItemInfoGridView another) {


    // Compares only id: ids 3 and 7 give -1, and entries with equal ids give 0 even when their
    // group, text or visibility differ.
    if (this.id < another.id) {
      return -1;
    } else if (this.id == another.id) {
      return 0;
    } else {
      return 1;
    }

  }

  public boolean isItemIsShow() {
    return itemIsShow;
  }

  public void setItemIsShow(boolean itemIsShow) {
    this.itemIsShow = itemIsShow;
  }

}
