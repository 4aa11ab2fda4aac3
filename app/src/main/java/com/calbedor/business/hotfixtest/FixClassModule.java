package com.calbedor.business.hotfixtest;

/**
 * A module of the hotfix self-test: its index, name and one item, built in code so that a patch
 * can be seen to change them.
 */
public class FixClassModule {

    private int index;
    private String name;
    private Item item;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public static class Item {
        public String content;
        public int index;
    }
}
