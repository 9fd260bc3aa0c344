/*
 * Parses a flat string map into an ordered set of regions and named alias groups, and answers
 * lookups by name in any case, by alias, or by substring. Region order follows the "regions" list
 * and alias order follows the key order of the map passed in; both decide the quiz's question
 * order. Missing keys read as empty text, so an empty map gives no regions and no aliases.
 */
package app.privotro;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The regions of one map, read from a flat map of strings with these keys:
 * <ul>
 * <li>"name": the set's name, e.g. "Nigeria"</li>
 * <li>"title": the heading of the set's region lists</li>
 * <li>"free": "true" when the set can be played without activation</li>
 * <li>"regions": the region names, separated by commas; each is the class of its shape on the
 * map</li>
 * <li>"&lt;region&gt;.info": the HTML that tells about a region</li>
 * <li>"&lt;region&gt;.image": the file of a region's flag, in the catalog's folder</li>
 * <li>"alias.&lt;alias&gt;": the regions, separated by commas, that a group name such as
 * "South West" stands for</li>
 * </ul>
 * An empty map gives an empty set, with "" as name and title, that is not free.
 */
public class RegionSet {
    public String name;
    public String title;
    /**
     * Alias name to its region names, in insertion order; public, so callers can change it.
     */
    public Map<String, List<String>> aliases = new LinkedHashMap<>();
    /**
     * Keyed by the name exactly as listed; a name listed twice appears once, at its first
     * position.
     */
    private final Map<String, MapRegion> regions = new LinkedHashMap<>();
    private final boolean free;

    public RegionSet(String mapFolder, Map<String, String> map) {
        name = value(map, "name");
        title = value(map, "title");
        // Only "true", in any case, makes the set free; a missing value or "yes" does not.
        free = "true".equalsIgnoreCase(value(map, "free"));
        for (String region : split(value(map, "regions"))) {
            // Info and image are null when their keys are absent.
            regions.put(region, new MapRegion(region, map.get(region + ".info"), map.get(region + ".image")));
        }
        // Alias order follows the iteration order of the map passed in, so a HashMap gives no
        // fixed order.
        for (String key : map.keySet()) {
            if (key.startsWith("alias.")) {
                // Strips the "alias." prefix, so the key "alias.South West" gives the alias "South
                // West".
                aliases.put(key.substring("alias.".length()), split(map.get(key)));
            }
        }
    }

    private static String value(Map<String, String> map, String key) {
        String value = map.get(key);
        // Turns a missing key into empty text, so split and the comparisons never see null.
        return value == null ? "" : value;
    }

    private static List<String> split(String names) {
        List<String> list = new ArrayList<>();
        // Trims each piece and drops blanks, so "Lagos, ,Oyo," gives [Lagos, Oyo].
        for (String name : names.split(",")) {
            if (name.trim().length() > 0) {
                list.add(name.trim());
            }
        }
        return list;
    }

    public boolean isFree() {
        return free;
    }

    /**
     * @return a new list of the region names, in the set's order
     */
    public List<String> getRegionNames() {
        // A copy, so callers such as getLabels can add to it without changing the set.
        return new ArrayList<>(regions.keySet());
    }

    /**
     * @param withAliases true to list the aliases after the regions
     * @param prefix      put before each label
     */
    public List<String> getLabels(boolean withAliases, String prefix) {
        List<String> labels = new ArrayList<>();
        List<String> names = getRegionNames();
        if (withAliases) {
            // Appending is allowed because getRegionNames returned a new list.
            names.addAll(aliases.keySet());
        }
        for (String name : names) {
            labels.add(prefix + name);
        }
        return labels;
    }

    /**
     * @return the region of that name, in any case, or null
     */
    public MapRegion findRegion(String name) {
        // Linear scan; when names differ only by case, the first one listed wins.
        for (MapRegion region : regions.values()) {
            if (region.name.equalsIgnoreCase(name)) {
                return region;
            }
        }
        return null;
    }

    /**
     * @return the regions of an alias, else those whose names contain text, in any case
     */
    public List<MapRegion> findRegions(String text) {
        List<MapRegion> list = new ArrayList<>();
        // An alias match, in any case, wins outright even if the text also occurs in region names;
        // listed names with no region are skipped.
        for (Map.Entry<String, List<String>> alias : aliases.entrySet()) {
            if (alias.getKey().equalsIgnoreCase(text)) {
                for (String region : alias.getValue()) {
                    MapRegion r = findRegion(region);
                    if (r != null) {
                        list.add(r);
                    }
                }
                return list;
            }
        }
        // Otherwise a substring match in any case; an empty text matches every region.
        for (MapRegion region : regions.values()) {
            if (region.name.toLowerCase().contains(text.toLowerCase())) {
                list.add(region);
            }
        }
        return list;
    }
}
