/* Stand-in of the WorldGuard/WorldEdit API, not WorldGuard itself: only the members that NXGuard and the stand-in server call. */
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.domain.DefaultDomain;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * The regions of one world, kept in a YAML file: regions: {id: {priority, owners: [uuid], members: [uuid],
 * flags: {name: value}}}.
 */
public final class RegionManager {

    private final File file;
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    /**
     * This stub reads its regions from one YAML file when built; WorldGuard loads them through its
     * configured region storage.
     */
    public RegionManager(File file) {
        this.file = file;
        if (!file.exists()) return;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<?, ?> data = new Yaml().load(reader);
            if (data != null && data.get("regions") instanceof Map<?, ?> all) {
                all.forEach((id, value) -> load(id.toString(), value instanceof Map<?, ?> map ? map : Map.of()));
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private void load(String id, Map<?, ?> data) {
        ProtectedRegion region = new ProtectedRegion(id, data.get("priority") instanceof Number n ? n.intValue() : 0,
                domain(data.get("owners")), domain(data.get("members")));
        if (data.get("flags") instanceof Map<?, ?> flags) {
            flags.forEach((name, value) -> setFlag(region, WorldGuard.getInstance().getFlagRegistry().get(name.toString()), value));
        }
        regions.put(id, region);
    }

    private static <T> void setFlag(ProtectedRegion region, Flag<T> flag, Object raw) {
        if (flag != null) region.setFlag(flag, flag.unmarshal(raw));
    }

    private static DefaultDomain domain(Object uuids) {
        Set<UUID> ids = new LinkedHashSet<>();
        if (uuids instanceof List<?> list) {
            list.forEach(uuid -> ids.add(UUID.fromString(uuid.toString())));
        }
        return new DefaultDomain(ids);
    }

    public Map<String, ProtectedRegion> getRegions() {
        return Collections.unmodifiableMap(regions);
    }

    /**
     * Here the id must match exactly; WorldGuard looks up region ids without regard to case.
     */
    public ProtectedRegion getRegion(String id) {
        return regions.get(id);
    }

    /** Writes every region back to the file. */
    public void saveChanges() throws IOException {
        // WorldGuard's saveChanges throws StorageException, not IOException, and writes through
        // its region storage rather than a YAML dump.
        Map<String, Object> all = new LinkedHashMap<>();
        regions.forEach((id, region) -> {
            Map<String, Object> flags = new LinkedHashMap<>();
            region.getFlags().forEach((flag, value) -> flags.put(flag.getName(), marshal(flag, value)));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("priority", region.getPriority());
            data.put("owners", strings(region.getOwners()));
            data.put("members", strings(region.getMembers()));
            data.put("flags", flags);
            all.put(id, data);
        });
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(Map.of("regions", all)));
    }

    @SuppressWarnings("unchecked")
    private static <T> Object marshal(Flag<T> flag, Object value) {
        return flag.marshal((T) value);
    }

    private static List<String> strings(DefaultDomain domain) {
        List<String> list = new ArrayList<>();
        domain.getUniqueIds().forEach(uuid -> list.add(uuid.toString()));
        return list;
    }
}
