/*
 * Subclasses decide which string getTitle returns, and matching code sees only that string.
 */
package midevia.com.shipin.bean;

/** Anything the search helpers can match: it offers the text that a query is matched against. */
public abstract class BaseSearchBean {
    public abstract String getTitle();
}
