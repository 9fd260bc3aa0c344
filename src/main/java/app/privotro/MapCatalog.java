/*
 * Builds an in-memory index of map entries from a JSON catalog asset and loads the region set each
 * entry points to. The constructor reads the catalog once and fills three parallel views of it:
 * the raw entries, a name-to-map-path table and an ordered name list, all sharing the same index
 * order. Later calls take an entry index: loadRegionSet opens and decrypts that entry's file,
 * getMapPath picks the SVG to draw, and getAllRegionNames loads every set in turn.
 */
package app.privotro;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.iafsawii.testdriller.AppController;
import com.testdriller.gen.AssetReader;
import com.testdriller.gen.FormUtils;
import com.testdriller.gen.JsonAssetReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MapCatalog {
    /**
     * Raw catalog rows, each a JSON object whose "name", "map" and "file" values are read as
     * strings; index i here matches index i in regionNames.
     */
    ArrayList<LinkedTreeMap<String, String>> entries;
    /**
     * Keeps insertion order; a repeated name overwrites its path here while regionNames still gets
     * both copies, so getRegionCount can be smaller than regionNames.size().
     */
    LinkedHashMap<String, String> regionPaths;
    public ArrayList<String> regionNames;
    String mapFolder;
    static String SVG_FOLDER = "svg";
    String catalogName;

    public MapCatalog(String catalogFile, String catalogName, String mapFolder){
        this.catalogName = catalogName;
        this.mapFolder = mapFolder;
        Gson gson = new Gson();
        entries = new ArrayList<>();
        regionPaths = new LinkedHashMap<>();
        regionNames = new ArrayList<>();
        // Any failure here is swallowed, leaving the collections holding whatever was filled
        // before the failure (empty if the asset could not be read).
        try {
            InputStream stream = AssetReader.openAsset(AppController.getInstance().getApplicationContext(), catalogFile, true);
            String cat = JsonAssetReader.readText(stream);
            // Passing ArrayList.class gives Gson no element type, so each JSON object becomes a
            // Gson LinkedTreeMap.
            entries = gson.fromJson(cat, entries.getClass());
            for (int i = 0; i < entries.size(); i++){
                LinkedTreeMap<String, String> entry = entries.get(i);
                String name = entry.get("name");
                String path = FormUtils.joinPath(mapFolder, entry.get("map"));
                regionPaths.put(name, path);
                regionNames.add(name);
            }
        }catch (Exception ex){}
    }


    public RegionSet loadRegionSet(int index) {
        Map<String, String> e = entries.get(index);
        // split takes a regex, so the dot is quoted; a bare "." would match every character and
        // leave no base name. Example: "kenya.json" gives "kenya".
        String baseName = e.get("file").split(Pattern.quote("."))[0];
        // Decryption key is the lowercased base name written three times, cut to eight characters:
        // "kenya" becomes "kenyakenyakenya", then "kenyaken".
        String key = (baseName + baseName + baseName).toLowerCase().substring(0, 8);
        Map<String, String> m = new LinkedTreeMap<>();
        String fileName = FormUtils.joinPath(mapFolder, e.get("file"));
        Gson gson = new Gson();
        try {
            // If opening, decrypting or parsing fails, m stays the empty map created above and the
            // RegionSet is built from it.
            m = gson.fromJson(JsonAssetReader.readDecrypted(AssetReader.openAsset(AppController.getInstance().getApplicationContext(), fileName, true), key), m.getClass());
        }catch (Exception ex){}
        return new RegionSet(mapFolder, m);
    }

    public String getMapPath(int index){
        Map<String, String> e = entries.get(index);
        String mapName = regionNames.get(index).toLowerCase();
        // Only Nigeria and Australia have their own map file; every other entry uses the world map
        if(!mapName.equalsIgnoreCase("nigeria") && !mapName.equalsIgnoreCase("australia"))
            mapName = "world";
        String fileName = mapName + ".svg";
        // Example: entry "Kenya" resolves to mapFolder/svg/world.svg, while "Nigeria" resolves to
        // mapFolder/svg/nigeria.svg.
        return FormUtils.joinPath(mapFolder, SVG_FOLDER, fileName);
    }

    /**
     * Reads and decrypts every entry's file in turn, prefixing each label with its set name and "
     * - ".
     */
    public List<String> getAllRegionNames() {
        int total = entries.size();
        List<String> answer = new ArrayList<>();
        for(int i = 0; i < total; i++){
            RegionSet set = loadRegionSet(i);
            answer.addAll(set.getLabels(false, set.name + " - "));
        }
        return answer;
    }

    public int getRegionCount() {
        return regionPaths.size();
    }

    /**
     * Returns the live map, so callers' changes alter this catalog.
     */
    public LinkedHashMap<String, String> getRegionPaths() {
        return regionPaths;
    }
}
