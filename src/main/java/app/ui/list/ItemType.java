/*
 * Row kinds for list items, stored in parcels by constant name.
 */
package app.ui.list;

public enum ItemType {
    NO_DATA_TYPE,
    HEADER_TYPE,
    FOOTER_TYPE,
    SURVEY_TYPE,
    SERVER_TYPE,
    QUOTA_TYPE,
    QUOTA_HEADER_TYPE,
    INTERVIEW_TYPE;
}
