/*
 * Holds one planning overview row: title, display text, editable and hidden flags, a numeric id
 * and an optional ScanMode link type, with setters only for the text, hidden flag and link type.
 */
package app.planning.adapter;

import app.form.model.ScanMode;

public final class PlanningItem {
    public CharSequence title;
    public CharSequence text;
    public boolean editable;
    public boolean hidden = false;
    public int id;
    /**
     * Stays null unless setLinkType is called, since no constructor sets it.
     */
    public ScanMode linkType;

    public PlanningItem(CharSequence label, boolean editable) {
        this(label, null, -1, editable);
    }

    public PlanningItem(CharSequence label, CharSequence value, boolean editable) {
        this(label, value, -1, editable);
    }

    public PlanningItem(CharSequence label, CharSequence value, int id, boolean editable) {
        this.title = label;
        this.text = value;
        this.id = id;
        this.editable = editable;
    }

    public CharSequence getText() { return this.text; }
    public int getId() { return this.id; }
    public ScanMode getLinkType() { return this.linkType;}
    public CharSequence getTitle() { return this.title; }
    /**
     * The two shorter constructors pass -1, so items made with them always count as new.
     */
    public boolean isNew() { return (id == -1); }
    public boolean isHidden() {
        return this.hidden;
    }
    public boolean isEditable() { return this.editable; }
    public void setText(CharSequence data){
        this.text = data;
    }
    public void setHidden(boolean value){
        this.hidden = value;
    }
    public  void setLinkType(ScanMode type) {
        this.linkType = type;
    }


}
