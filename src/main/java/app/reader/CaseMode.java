/*
 * Named constant objects for letter case; setLabel discards its label, so constants differ only by
 * identity.
 */
package app.reader;

public class CaseMode {

    public void setLabel(String label) {
    }

    public CaseMode(String label) {
        setLabel(label);
    }

    public static final CaseMode UPPERCASE = new CaseMode("UPPERCASE");
    public static final CaseMode LOWERCASE = new CaseMode("LOWERCASE");

}
