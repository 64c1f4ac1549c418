/*
 * Small static helpers. One registers a high-importance notification channel with vibration, sound
 * and badge turned off. One splits a list into fixed-size pieces. One scrolls a grid RecyclerView
 * so that a given position is shown.
 */
package com.example.lib_utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {
    /**
     * 创建通知通道
     *
     * @param id      通道 id   通道的优先级可以先不用设置   后面可以单独设置
     * @param name    通道名字
     * @param manager NotificationManager
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel(String id, String name,
                                                 NotificationManager manager) {
        // 设置通道的优先级
        NotificationChannel mChannel = new NotificationChannel(id, name,
            NotificationManager.IMPORTANCE_HIGH);
        // 禁止此通道振动
        mChannel.enableVibration(false);
        // 禁止此通道通知声音
        mChannel.setSound(null, null);
        // 设置此通道在桌面启动器上不出现角标
        mChannel.setShowBadge(false);

        manager.createNotificationChannel(mChannel);
    }


    /**
     * 分割集合
     *
     * @param list     待分割集合
     * @param pageSize 每部分大小
     * @param <T>      泛型
     * @return List<List < T>>
     */
    public static <T> List<List<T>> partition(List<T> list, int pageSize) {
        List<List<T>> result = new ArrayList<>();
        // A null list or a page size of zero or less gives an empty result instead of an error.
        if (null == list || pageSize <= 0) {
            return result;
        }

        int listSize = list.size();
        // When the list fits in one page, the result holds the passed list object itself.
        if (listSize <= pageSize) {
            result.add(list);
            return result;
        }

        //取整
        int count = listSize / pageSize;
        //取余
        int rem = listSize % pageSize;

        // Makes count pages; the remainder is added to the last one. For size 10 and pageSize 3:
        // count is 3 and rem is 1, giving [0,3), [3,6) and [6,10), so the last piece has 4 items.
        // Each piece comes from subList, so it is a view backed by the source list.
        for (int i = 0; i < count; i++) {
            int index = i * pageSize;
            int start = index;
            int end = index + pageSize;
            if (i == count - 1 && rem > 0) {
                end = listSize;
            }
            // Each range is printed to standard output.
            System.out.println("fromIndex=" + start + ", toIndex=" + end);
            List<T> sublist = list.subList(start, end);
            result.add(sublist);
        }
        return result;
    }


    /**
     * If pos is at or before the first visible item, or after the last visible one, the list jumps
     * with scrollToPosition. If pos is visible, the child at index pos − first is taken and the
     * list scrolls by that child's top, which brings it to the top edge.
     */
    public static void scrollGridToPosition(GridLayoutManager gridLayoutManager, RecyclerView recycler, int pos) {
        int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = gridLayoutManager.findLastVisibleItemPosition();
        if (pos <= firstItemPosition) {
            recycler.scrollToPosition(pos);
        } else if (pos <= lastItemPosition) {
            int top = recycler.getChildAt(pos - firstItemPosition).getTop();
            recycler.scrollBy(0, top);
        } else {
            recycler.scrollToPosition(pos);
        }
    }
}
