package com.fenvilin.edge8;

/**
 * The edge panel screen for makers listed in need_show_on_recent_task: the same screen as
 * EdgeActivity, declared in the manifest without excludeFromRecents so it stays in recent tasks.
 */
public class EdgeActivityShowOnRecent extends EdgeActivity {
}
