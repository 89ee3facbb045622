/*
 * Keeps each constructor value except the subtype and returns them through the getters, with
 * editable returned as "true" or "false".
 */
package com.ibm.itim.adhocreport;

// Stand-in for the host server's report template: keeps the values UpdateCannedReport reads back.
public class AdhocReportTemplate {
    private final int id;
    private final String title;
    private final String type;
    private final String xml;
    private final String author;
    private final String stylesheetName;
    private final String category;
    private final boolean editable;

    // The subtype is taken but not kept: nothing reads it back.
    public AdhocReportTemplate(int id, String title, String type, String xml, String author, String stylesheetName, String category, String subtype, boolean editable) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.xml = xml;
        this.author = author;
        this.stylesheetName = stylesheetName;
        this.category = category;
        this.editable = editable;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getXML() {
        return xml;
    }

    public String getAuthor() {
        return author;
    }

    public String getStylesheetName() {
        return stylesheetName;
    }

    public String getCategory() {
        return category;
    }

    public String getEditable() {
        return String.valueOf(editable);
    }
}
