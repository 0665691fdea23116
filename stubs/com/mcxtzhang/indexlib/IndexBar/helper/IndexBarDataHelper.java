// Stand-in for IndexBar's data helper: pinyin (through pinyin4j), index tags and sorting of the rows.
package com.mcxtzhang.indexlib.IndexBar.helper;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import java.util.Collections;
import java.util.List;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class IndexBarDataHelper {
    /** First characters that place names read otherwise than pinyin4j's first reading. */
    private static final String[] PLACE_READINGS = {"重CHONG", "长CHANG", "厦XIA"};

    /** Upper-case pinyin of a text (also used by the city-picker stand-in); characters without a reading stay as they are. */
    public static String pinyin(String text) {
        HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
        f.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        f.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String reading = null;
            for (String r : PLACE_READINGS) if (i == 0 && r.charAt(0) == c) reading = r.substring(1);
            try {
                String[] r = reading == null ? PinyinHelper.toHanyuPinyinStringArray(c, f) : null;
                if (r != null && r.length > 0) reading = r[0];
            } catch (Exception ignored) {
            }
            sb.append(reading != null ? reading : String.valueOf(Character.toUpperCase(c)));
        }
        return sb.toString();
    }

    /** Fills pinyin and index tag (A-Z, else #) of the rows that need it. */
    public IndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas) {
        for (BaseIndexPinyinBean b : datas) {
            if (!b.isNeedToPinyin()) continue;
            String py = pinyin(b.getTarget() == null ? "" : b.getTarget());
            b.setBaseIndexPinyin(py);
            char first = py.isEmpty() ? '#' : py.charAt(0);
            b.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
        }
        return this;
    }

    public IndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        convert(datas);
        Collections.sort(datas, (a, b) -> {
            boolean ha = "#".equals(a.getBaseIndexTag()), hb = "#".equals(b.getBaseIndexTag());
            if (ha != hb) return ha ? 1 : -1;
            return String.valueOf(a.getBaseIndexPinyin()).compareTo(String.valueOf(b.getBaseIndexPinyin()));
        });
        return this;
    }
}
