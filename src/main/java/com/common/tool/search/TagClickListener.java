/*
 * Receives the TagItem of a tapped tag, with its view already set.
 */
package com.common.tool.search;

public interface TagClickListener{
    void onTagClick(TagItem item);
}
