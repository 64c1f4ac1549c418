/*
 * Matches a bean when the converted, trimmed query is a subsequence of its converted, lowercased
 * title.
 */
package com.common.tool.search;

import midevia.com.shipin.bean.BaseSearchBean;

public class SongSearcher<T extends BaseSearchBean> extends SearchHelper {

    @Override
    protected boolean matches(BaseSearchBean bean,String text) {

        return isSubsequence(SearchTextConverter.convert(bean.getTitle().toLowerCase()),SearchTextConverter.convert(text.trim()));
    }
}
