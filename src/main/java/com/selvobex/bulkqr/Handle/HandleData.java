/*
 * Turns strings shaped like printed Java collections back into sets and lists, and joins chosen
 * columns of row data into single strings. It also scales dp values to pixels using the
 * application context's display density. String_Set builds on StringToSet, and the other methods
 * stand alone.
 */
package com.selvobex.bulkqr.Handle;

import com.selvobex.bulkqr.BulkQRApplication;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class HandleData {

    /**
     * Parses str as StringToSet does and adds every element of set, for example "[1, 2]" with {2,
     * 3} gives {1, 2, 3}; an unparsable str leaves only the elements of set.
     */
    public static Set<Long> String_Set(String str, Set<Long> set) {
        Set<Long> set_other = StringToSet(str);
        set_other.addAll(set);
        return set_other;
    }


    public static List<List> StringToList(String str) {

        // str needs at least two characters, or substring throws. For example "[[a, b], [c]]"
        // becomes "[a, b], [c]", splits into "[a, b" and "c]", and ends as [["a, b"], ["c"]].
        String trimmedString = str.substring(1, str.length() - 1);
        String[] stringArray = trimmedString.split("\\], \\[");

        // 将数组转换为 List<List<String>>

        List<List> resultList = new ArrayList<>();
        for (String s : stringArray) {
            // 去除括号
            String trimmed = s.replace("[", "").replace("]", "");

            // 转换为字符串列表
            List<String> list = new ArrayList<>();
            // Each inner list gets one string: the inner text with its commas kept, not split into
            // separate elements.
            list.add(trimmed);

            // 添加到结果列表中
            resultList.add(list);
        }

        return resultList;


    }

    public static Set<Long> StringToSet(String str) {
        Set<Long> longSet = new HashSet<>();

        try {
            // Elements must be separated by a comma and a space, so "[3, 1]" gives {1, 3}. Any
            // failure, such as a null str or an element that is not a long, is caught and the
            // empty set is returned.
            longSet = Stream.of(str.replaceAll("\\[|\\]", "").split(", "))
                    .map(Long::parseLong)
                    .collect(Collectors.toSet());
        } catch (Exception e) {

        }
        return longSet;

    }

    /**
     * columns lists 1-based column digits, with spaces ignored. "0" joins every column; "13" joins
     * columns 1 and 3 of each row. Rows that yield an empty string are dropped.
     */
    public static List<String> joinColumns(List<List> dataList, String columns) {


        String digits = columns.replace(" ", "");
        List<String> list = new ArrayList<>();

        if (digits.equals("0")) {
            for (int i = 0; i < dataList.size(); i++) {
                String lin = "";
                // Every row is read over the first row's column count.
                for (int j = 0; j < dataList.get(0).size(); j++) {
                    lin += dataList.get(i).get(j);
                }
                list.add(lin);
            }
        } else if (digits.replace(" ", "").equals("")) {
            ToastUtil.warning("没有输入列");
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                String lin = "";
                for (int j = 0; j < dataList.get(0).size(); j++) {
                    // Output follows column order, not digit order: for row [a, b, c], "31" and
                    // "13" both give "ac", and "11" gives "aa". Each character names one column,
                    // so columns past 9 can't be named. A 0 mixed with other digits matches
                    // nothing, and a non-digit throws NumberFormatException.
                    for (int h = 0; h < digits.toCharArray().length; h++) {
                        if (j == (Integer.parseInt(digits.charAt(h) + "") - 1)) {
                            lin += dataList.get(i).get(j);
                        }
                    }

                }
                if (!lin.equals("")) {
                    list.add(lin);
                }
            }
        }


        return list;
    }

    /**
     * Multiplies by the display density and truncates, for example 5 at density 2.75 gives 13.
     */
    public static int dp(int px) {
        //获取手机当前环境信息
        final float scale = BulkQRApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (px * scale);
    }


}
