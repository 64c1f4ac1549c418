/*
 * Supplies SearchHelper's matching rule for local items.
 */
package com.common.tool.search;

import midevia.com.shipin.bean.BaseSearchBean;

/** Searches the items held on the device: an item matches when its title contains the typed text. */
public class LocalSearchHelper<T extends BaseSearchBean> extends SearchHelper<T> {

    @Override
    protected boolean matches(T bean, String text) {
        // Only the title is lowercased, so the text must already be lower case: "Rain" matches
        // "ra" but not "Ra". A null title never matches.
        return bean.getTitle() != null && bean.getTitle().toLowerCase().contains(text);
    }
}
