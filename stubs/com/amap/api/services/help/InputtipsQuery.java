// Stand-in for AMap's input tips query: the typed text and an optional city (code or name).
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword, city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public String getKeyword() { return keyword; }
    public String getCity() { return city; }
}
