package com.calbedor.barragephoto.model;

/**
 * One barrage item: its type (a DataSource TYPE_ constant) and its text. A reply shows the
 * prefix content followed by the suffix content it answers.
 */
public class SimpleBarrageData implements DataSource {

    private int type;
    private String prefixContent;
    private String suffixContent;

    public SimpleBarrageData(int type, String prefixContent, String suffixContent) {
        this.type = type;
        this.prefixContent = prefixContent;
        this.suffixContent = suffixContent;
    }

    @Override
    public int getType() {
        return type;
    }

    public String getPrefixContent() {
        return prefixContent;
    }

    public String getSuffixContent() {
        return suffixContent;
    }
}
