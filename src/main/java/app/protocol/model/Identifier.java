/*
 * Value object holding a serial, a name and a code, whose equality and hash use only the serial
 * and the case-folded name.
 */
package app.protocol.model;

import app.util.TextUtility;

public final class Identifier {

    public long serial;

    public String name;

    /**
     * The code is not part of equals or hashCode, so two identifiers that differ only in code are
     * equal.
     */
    public String code;


    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }

    public long getSerial() {
        return this.serial;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setCode(String value) {
        this.code = value;
    }

    @Override
    public boolean equals(Object obj) {
        boolean matches = false;

        // Requires the exact class, not a subclass, before comparing fields.
        if ((obj != null) && (Identifier.class == obj.getClass())) {
            Identifier current = (Identifier) obj;
            if (this.serial == current.serial) {
                // The name is compared ignoring case, and hashCode folds case the same way, so
                // names differing only in case are equal and hash alike. Two null names match.
                if ((this.name == null) ? (current.name == null)
                        : (this.name.equalsIgnoreCase(current.name))) {
                    matches = true;
                }
            }
        }
        return matches;
    }

    public void setSerial(long value) {
        this.serial = value;
    }

    public Identifier(long serial, String name, String code) {
        this.serial = serial;
        this.name = name;
        this.code = code;
    }

    /**
     * Leaves serial at 0 and name and code null; equals and hashCode both accept a null name.
     */
    public Identifier() {
    }
    /**
     * Combines the serial and the folded name with multiplier 31. For serial 5 and a null name:
     * 31*1 + 5 = 36, then 31*36 + 0 = 1116.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Long.valueOf(serial).hashCode();
        result = prime * result
                + ((name == null) ? 0 : TextUtility.foldCase(name).hashCode());
        return result;
    }
}
