// Stand-in for AMap's place search: answers from the place table in places.csv.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** Keyword, category (not used here) and city (code or name; "" or null = whole country). Equality is identity. */
    public static class Query {
        private final String keyword, city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }

        public void setPageNum(int pageNum) { this.pageNum = pageNum; }

        public String getQueryString() { return keyword; }

        public String getCity() { return city; }

        public int getPageSize() { return pageSize; }

        public int getPageNum() { return pageNum; }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread with the matching places, or suggested cities when only other cities match. */
    public void searchPOIAsyn() {
        PlaceTable.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = search();
                // Always reports 1000, AMap's success code, and never passes on an error code as
                // AMap does for failed searches.
                if (listener != null) listener.onPoiSearched(result, 1000);
            }
        });
    }

    private PoiResult search() {
        List<PoiItem> inCity = new ArrayList<>();
        Map<String, SuggestionCity> others = new LinkedHashMap<>();
        String kw = query == null ? null : query.getQueryString();
        if (kw != null && !kw.isEmpty()) {
            for (PoiItem p : PlaceTable.rows()) {
                // Matches a substring of the title or snippet and skips areas, unlike AMap, whose
                // place search queries its server.
                if (p.getPoiId().isEmpty() || !(p.getTitle().contains(kw) || p.getSnippet().contains(kw))) continue;
                if (PlaceTable.inCity(p, query.getCity())) inCity.add(p);
                else if (!others.containsKey(p.getCityCode()))
                    others.put(p.getCityCode(), new SuggestionCity(p.getCityName(), p.getCityCode()));
            }
        }
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (inCity.isEmpty()) suggestions.addAll(others.values());
        List<PoiItem> page = new ArrayList<>();
        if (query != null && query.getPageSize() > 0) {
            int from = Math.max(0, query.getPageNum() - 1) * query.getPageSize();
            for (int i = from; i < inCity.size() && page.size() < query.getPageSize(); i++) page.add(inCity.get(i));
        }
        return new PoiResult(query, page, suggestions);
    }
}
