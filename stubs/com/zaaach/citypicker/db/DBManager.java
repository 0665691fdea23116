// Stand-in for CityPicker's DBManager: the cities of the app's assets/city.txt (one name a line), sorted by pinyin, searchable by name or pinyin.
package com.zaaach.citypicker.db;

import android.content.Context;
import com.zaaach.citypicker.model.City;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DBManager {
    private final List<City> cities = new ArrayList<>();

    public DBManager(Context context) {
        Set<String> names = new LinkedHashSet<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(context.getAssets().open("city.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) if (!line.trim().isEmpty()) names.add(line.trim());
        } catch (IOException e) {
            throw new IllegalStateException("city.txt missing from assets", e);
        }
        for (String n : names) cities.add(new City(n, "", ""));
        Collections.sort(cities, (a, b) -> {
            boolean ha = "#".equals(a.getSection()), hb = "#".equals(b.getSection());
            return ha != hb ? (ha ? 1 : -1) : a.getPinyin().compareTo(b.getPinyin());
        });
    }

    public List<City> getAllCities() {
        return new ArrayList<>(cities);
    }

    /** Cities whose name contains the keyword or whose pinyin starts with it (any case). */
    public List<City> searchCity(String keyword) {
        String k = keyword == null ? "" : keyword.trim();
        List<City> found = new ArrayList<>();
        for (City c : cities) {
            if (c.getName().contains(k) || c.getPinyin().startsWith(k.toUpperCase())) found.add(c);
        }
        return found;
    }
}
