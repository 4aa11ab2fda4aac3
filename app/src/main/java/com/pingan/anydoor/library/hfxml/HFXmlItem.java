package com.pingan.anydoor.library.hfxml;

import java.util.ArrayList;
import java.util.List;

/**
 * One parsed XML element: its name with its children, or name/value pairs of its attributes.
 */
public class HFXmlItem {

    private String name;
    private ArrayList<HFXmlItem> children;
    private final List<String[]> attributes = new ArrayList<>();

    public HFXmlItem() {
    }

    public HFXmlItem(String name, ArrayList<HFXmlItem> children) {
        this.name = name;
        this.children = children;
    }

    public void addAttribute(String key, String value) {
        attributes.add(new String[]{key, value});
    }
}
