/*
 * Null-tolerant helpers for lists, collections and maps: emptiness checks that treat null as
 * empty, filtering, membership tests, logging, removal, union with duplicate removal, a long
 * maximum, and merging of integer intervals. Most helpers call isListEmpty or isCollectionEmpty
 * first, so null input gives an empty result instead of an exception. The union helpers and filter
 * return new lists, except that union of two lists returns an input list itself when the other is
 * empty. mergeIntervals sorts and changes the caller's list and Interval objects in place.
 */
package us.zoom.libtools.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import us.zoom.core.helper.ZMLog;

/**
 * 此文件提供对 集合结构的特殊处理的 方法。
 * 比如 判空、去重等
 */
public class ZmCollectionsUtils {

    /**
     * 判断列表是否为空。
     *
     * @param list 要判断的列表。
     * @return 如果列表为空或为null，则返回true；否则返回false。
     */
    public static <T> boolean isListEmpty(@Nullable List<T> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 判断集合是否为空。
     *
     * @param collection 要判断的集合。
     * @return 如果集合为空或为null，则返回true；否则返回false。
     */
    public static <T> boolean isCollectionEmpty(@Nullable Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 判断Map是否为空或null。
     *
     * @param map 要判断是否为空或null的Map。
     * @param <T> Map的键类型。
     * @param <K> Map的值类型。
     * @return 如果Map为空或null，则返回true，否则返回false。
     */
    public static <T, K> boolean isMapEmpty(@Nullable Map<T, K> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 过滤出符合条件的项。
     *
     * @param list 要过滤的列表。
     * @param filter 用于判断元素是否符合条件的过滤器接口。
     * @param <T> 元素类型。
     * @return 包含符合条件元素的新列表。
     */
    @NonNull
    public static <T> List<T> filter(@NonNull List<T> list, @NonNull ItemFilter<T> filter) {
        // A fresh list is returned every time, even for empty input, so callers may add to it
        // without touching the source.
        List<T> output = new ArrayList<>(5);
        if (isListEmpty(list)) {
            return output;
        }
        for (T item : list) {
            // Each element, null included, is passed to the filter, which is why apply takes a
            // nullable item.
            if (filter.apply(item)) {
                output.add(item);
            }
        }
        return output;
    }

    /**
     * 过滤器接口，用于过滤列表中的元素。
     * @param <T> 元素类型。
     */
    public interface ItemFilter<T> {

        /**
         * 应用过滤器，判断是否满足条件。
         *
         * @param item 要判断的元素。
         * @return 如果元素满足条件，则返回true；否则返回false。
         */
        boolean apply(@Nullable T item);
    }

    /**
     * 打印集合
     * @param tag tag
     * @param list 输出集合
     */
    public static <T> void print(@NonNull String tag, @Nullable Collection<T> list) {
        if (list == null || list.isEmpty()) {
            ZMLog.d(tag, "collection is empty");
            return;
        }
        for (T item : list) {
            // String concatenation turns a null item into "null" instead of throwing, and each
            // item goes to its own log line.
            ZMLog.d(tag, " ," + item);
        }
    }

    /**
     * 判断元素item是否存在于列表list中。
     *
     * @param list 要查询的列表。
     * @param item 要查询的元素。
     * @return 如果元素存在于列表中，则返回true；否则返回false。
     */
    public static <T> boolean contains(@Nullable List<T> list, @Nullable T item) {
        if (ZmCollectionsUtils.isListEmpty(list)) {
            return false;
        }
        return list.contains(item);
    }
    /**
     * 判断列表中是否包含非空字符串
     *
     * @param strList 需要进行判断的列表
     * @param str 需要判断的字符串
     * @return  返回判断结果
     */
    public static boolean containsNotEmpty(@Nullable List<String> strList, String str) {
        // Null or empty strings count as absent even when the list holds them, e.g. ("", [""])
        // gives false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (isListEmpty(strList)) {
            return false;
        }
        return strList.contains(str);
    }

    /**
     * 从列表中安全地移除指定元素。
     *
     * @param list 要操作的列表。
     * @param item 要移除的元素。
     * @param <T> 元素类型。
     */
    public static <T> void removeSafely(@Nullable Collection<T> list, @Nullable T item) {
        // A null item is ignored even if the collection holds nulls; only the first equal element
        // is removed.
        if (item == null || isCollectionEmpty(list)) {
            return;
        }
        list.remove(item);
    }

    /**
     * 并集，返回两个列表的合并结果。
     *
     * @param first 第一个列表。
     * @param second 第二个列表。
     * @return 合并后的结果列表。
     */
    @NonNull
    public static <T> List<T> union(@Nullable List<T> first, @Nullable List<T> second) {
        // With both lists non-empty, a new list is built whose duplicates are removed while first
        // occurrences keep their order, e.g. [1,2] and [2,3] give [1,2,3].
        if (!isCollectionEmpty(first) && !isCollectionEmpty(second)) {
            List<T> result = new ArrayList<>(first);
            result.addAll(second);
            // Both branches dedupe by equals and keep first-appearance order: the stream path with
            // distinct, the other by copying through a LinkedHashSet and back.
            if (ZmOsUtils.isAtLeastN()) {
                result = result.stream().distinct().collect(Collectors.toList());
            } else {
                LinkedHashSet<T> hashSet = new LinkedHashSet<>(result);
                result.clear();
                result.addAll(hashSet);
            }
            return result;
        } else {
            // When one side is empty the other list itself is returned, not a copy, and its own
            // duplicates are kept, so changing the result changes that input.
            if (!isCollectionEmpty(first)) {
                return first;
            } else if (!isCollectionEmpty(second)) {
                return second;
            } else {
                return new ArrayList<>();
            }

        }
    }

    /**
     * 创建一个列表，其中包含一个指定的元素和一个列表。
     *
     * @param first 要添加的元素。
     * @param second 要添加的列表。
     * @return 包含元素和列表的新列表。
     */
    @NonNull
    public static <T> List<T> union(@Nullable T first, @Nullable List<T> second) {
        // A null element is skipped and no deduplication is done, e.g. (1, [1,2]) gives [1,1,2].
        List<T> result = new ArrayList<>();
        if (first != null) {
            result.add(first);
        }
        if (!isCollectionEmpty(second)) {
            result.addAll(second);
        }
        return result;
    }

    /**
     * 返回一组long数的最大值。
     *
     * @param values 一组long数。
     * @return 最大值。
     */
    public static long maxNumber(@NonNull long... values) {
        // An empty array yields 0 rather than Long.MIN_VALUE; otherwise the true maximum, e.g.
        // (-5, -3) gives -3.
        if (values.length == 0) {
            return 0L;
        }
        long max = Long.MIN_VALUE;
        for (long n : values) {
            max = Math.max(max, n);
        }
        return max;
    }

    /**
     * 表示整数区间的类。
     */
    public static class Interval {
        /**
         * Fields are public and mutable because mergeIntervals widens end on the caller's own
         * Interval objects.
         */
        public int start;
        public int end;
        @Nullable
        public CharSequence tag;

        public Interval(int start, int end, @Nullable CharSequence tag) {
            this.start = start;
            this.end = end;
            this.tag = tag;
        }
    }


    /**
     * 合并重叠区间，返回一个列表。
     *
     * @param intervals 区间列表。
     * @return 合并后的结果列表。
     */
    @NonNull
    public static List<Interval> mergeIntervals(List<Interval> intervals) {
        if (isListEmpty(intervals)) {
            return new ArrayList<>();
        }
        // 根据区间的起始位置进行排序
        Collections.sort(intervals, new Comparator<Interval>() {
            @Override
            public int compare(Interval i1, Interval i2) {
                return Integer.compare(i1.start, i2.start);
            }
        });

        // 创建结果列表并将第一个区间添加到结果中
        List<Interval> mergedIntervals = new ArrayList<>();
        // The caller's first interval object itself goes into the result and may have its end
        // widened below.
        Interval currentInterval = intervals.get(0);
        mergedIntervals.add(currentInterval);

        // 遍历区间列表
        for (int i = 1; i < intervals.size(); i++) {
            Interval nextInterval = intervals.get(i);

            // 如果后一个区间的起始位置在前一个区间的范围内或与其相邻，合并它们
            if (nextInterval.start - 1 <= currentInterval.end) {
                currentInterval.end = Math.max(currentInterval.end, nextInterval.end);
            } else {
                // 否则，将后一个区间添加到结果中
                mergedIntervals.add(nextInterval);
                currentInterval = nextInterval;
            }
        }
        return mergedIntervals;
    }
}
