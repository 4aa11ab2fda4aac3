/*
 * Holds one index row: the letter drawn and matched by AHQuickIndexView, plus a description and
 * section.
 */
package com.calbedor.uikit.index;

public class IndexEntity
{
    public String letter;
    public String description;
    public int section;

    @Override
    public String toString()
    {
        return "LetterEntity{" + "letter='" + letter + '\'' + ", data='" + description + '\'' + ", section=" + section + '}';
    }
}
