// Stand-in for Baidu's SuggestionResult: the stand-in search service knows no places, so it holds no suggestions.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import java.util.List;

public class SuggestionResult {
    public static class SuggestionInfo {
        public LatLng pt;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return java.util.Collections.emptyList();
    }
}
